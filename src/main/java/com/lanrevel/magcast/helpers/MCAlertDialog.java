/*
 * Shows a one-button alert; the error form takes its title from the error string resource.
 */
package com.lanrevel.magcast.helpers;

import android.app.AlertDialog;
import android.content.Context;

import com.sytania.ieibdifidchjg.R;

public class MCAlertDialog {

    public static void showAlert(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showErrorWithText(String text, Context context) {
        showAlert(context.getString(R.string.error), text, context);
    }
}
