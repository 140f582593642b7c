package ru.velviza.your_bus.utilities.messageBox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shortcuts for the app's snackbars and dialogs.
 */
public class MessageBox {

    /**
     * Handles a dialog button; the dialog is handed over so it can be dismissed.
     */
    public interface Listener {
        void onClick(DialogInterface dialog);
    }

    public static void ShowSnackBar(String text, View parent, int ms) {
        Snackbar.make(parent, text, ms).show();
    }

    /**
     * The dialog can only be left through "ОК"; a null listener just closes it.
     */
    public static void ShowOkDialog(String title, String message, Context context, Listener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ОК", (dialog, which) -> {
                    if (listener != null) listener.onClick(dialog);
                })
                .show();
    }

    public static void ShowYesNoDialog(String title, String message, Context context, String yes, String no,
                                       Listener yesListener, Listener noListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> yesListener.onClick(dialog))
                .setNegativeButton(no, (dialog, which) -> noListener.onClick(dialog))
                .show();
    }
}
