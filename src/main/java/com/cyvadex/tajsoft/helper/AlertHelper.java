/*
 * Shows SweetAlert dialogs titled with the app name: an error built from a string resource, an
 * error with plain text, and error or success dialogs that run a caller's listener on confirm.
 * Each call builds a new dialog and shows it at once, so the context must be able to display a
 * dialog.
 */
package com.cyvadex.tajsoft.helper;

import android.content.Context;

import com.cyvadex.tajsoft.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertHelper {

    /**
     * message is a string resource ID, not text, and is resolved through context.
     */
    public static void showErrorAlert(Context context, int message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText(context.getString(message))
                .show();
    }

    /**
     * Despite the name, this uses the error style as well.
     */
    public static void showMessage(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText(message)
                .show();
    }

    /**
     * The same error dialog as the alerts above, with a confirm callback added.
     */
    public static void showConfirm(Context context, String message, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText(message)
                .setConfirmClickListener(onSweetClickListener)
                .show();
    }

    /**
     * Differs from showConfirm only in using the success dialog.
     */
    public static void showSuccessConfirm(Context context, String message, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText(message)
                .setConfirmClickListener(onSweetClickListener)
                .show();
    }
}
