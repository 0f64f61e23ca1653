/*
 * Keeps at most one app-wide ProgressDialog in a static field. showProgress dismisses any current
 * dialog before storing the new one, and dismissProgress hides it and clears the field.
 */
package com.example.mobilefibre.mbingobaptisthospital.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String title, String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so it stops pointing at that
        // dialog.
        progressDialog = null;
    }
}
