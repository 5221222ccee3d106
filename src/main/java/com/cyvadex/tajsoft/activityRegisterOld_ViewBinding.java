/*
 * Connects an activityRegisterOld to its inflated layout. Each annotated field is looked up by ID
 * under the given root view and checked against its declared type, and the login and register
 * buttons get click listeners that call doLogin and doRegister. Utils.findRequiredView throws if
 * an ID is missing, quoting the field or method text in its message, so the layout must hold every
 * listed view.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class activityRegisterOld_ViewBinding implements Unbinder {
    /**
     * Every lookup searches below source, so this must run after the layout is inflated, and each
     * view's type must match the class given or the typed lookup throws.
     */
    public activityRegisterOld_ViewBinding(final activityRegisterOld target, View source) {

        target.etJob = Utils.findRequiredViewAsType(source, R.id.etJob, "field 'etJob'", AutoCompleteTextView.class);
        target.etBirthday = Utils.findRequiredViewAsType(source, R.id.etBirthday, "field 'etBirthday'", TextView.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", AutoCompleteTextView.class);
        target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", AutoCompleteTextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", AutoCompleteTextView.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", AutoCompleteTextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", AutoCompleteTextView.class);
        target.etSecondPhone = Utils.findRequiredViewAsType(source, R.id.etSecondPhone, "field 'etSecondPhone'", AutoCompleteTextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.llLoginForm = Utils.findRequiredViewAsType(source, R.id.llLoginForm, "field 'llLoginForm'", LinearLayout.class);
        target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
        target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
        // The debouncing listener drops extra taps that arrive before the current click has been
        // handled, so a fast double tap calls doLogin only once.
        Utils.findRequiredView(source, R.id.btnLogin, "method 'doLogin'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doLogin();
            }
        });
        // The debouncing guard here keeps one double tap from sending two registration requests.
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
