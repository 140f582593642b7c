/*
 * Builds a mailto intent with a fixed subject and starts it through a chooser, so the user picks
 * the mail app.
 */
package ru.velviza.your_bus.utilities.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the mail app with a letter to the support address.
 */
public class EmailSender {
    private static final String EMAIL = "support@transit-app.example";
    private static final String SUBJECT = "Твой Автобус";

    public static void OpenEmailActivity(Context context) {
        // ACTION_SENDTO with a mailto URI limits the offered apps to those that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        context.startActivity(Intent.createChooser(intent, "Написать нам"));
    }
}
