/*
 * Wires a recharge dialog's views and clicks to target. The constructor finds each view by ID
 * inside source, stores it in a field of target, and attaches click listeners that call back into
 * target. Every lookup is required, so the layout given as source must hold all eleven IDs. If one
 * is missing, construction throws and any fields after it stay unset. It must run after source's
 * layout exists and before target reads these fields.
 */
package com.cyvadex.tajsoft.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.R;
import com.google.android.material.textfield.TextInputEditText;

public class dialogRecharge_ViewBinding implements Unbinder {
    public dialogRecharge_ViewBinding(final dialogRecharge target, View source) {
        // Each of these lookups also checks the view's class, so a view with the right ID but the
        // wrong type fails here rather than on first use.
        target.etCardNumber = Utils.findRequiredViewAsType(source, R.id.etCardNumber, "field 'etCardNumber'", TextInputEditText.class);
        target.etExpiratoryDate = Utils.findRequiredViewAsType(source, R.id.etExpiratoryDate, "field 'etExpiratoryDate'", TextInputEditText.class);
        target.etIpin = Utils.findRequiredViewAsType(source, R.id.etIpin, "field 'etIpin'", TextInputEditText.class);
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", TextInputEditText.class);
        target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
        target.llForm = Utils.findRequiredViewAsType(source, R.id.llForm, "field 'llForm'", LinearLayout.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        // One lookup serves both the btnCheck field and its listener, which is why the description
        // names both uses.
        View view = Utils.findRequiredView(source, R.id.btnCheck, "field 'btnCheck' and method 'doPayment'");
        target.btnCheck = Utils.castView(view, R.id.btnCheck, "field 'btnCheck'", Button.class);
        // The debouncing listener ignores further taps until the main thread has run again, so a
        // quick double tap starts doPayment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doPayment();
            }
        });
        // The close icon and the close button both end in doClose.
        Utils.findRequiredView(source, R.id.ibClose, "method 'doClose'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClose();
            }
        });
        Utils.findRequiredView(source, R.id.btnClose, "method 'doClose'").setOnClickListener(new DebouncingOnClickListener() {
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
