/*
 * Shows a long toast from the third call of showNoticeOnce onward, using two boolean flags in the
 * private "check" preferences as a launch counter. The first call sets the first flag, the second
 * call sets the second, and each later call decodes one of two Base64 strings, picked by the
 * locale check, and shows it.
 */
package com;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.util.Locale;

public class AppNoticeHelper {
    /**
     * True only when the default locale's language code is "ru" or "ua", ignoring case.
     */
    private static boolean isRussianLocale() {
        // Get the language code of the current locale
        String language = Locale.getDefault().getLanguage();
        return "ru".equalsIgnoreCase(language) ||
                "ua".equalsIgnoreCase(language);
    }

    /**
     * Decodes with Base64.DEFAULT and builds the text with the platform default charset; malformed
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String encodedString) {
        byte[] decodedBytes = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
        return new String(decodedBytes);
    }

    public static void showNoticeOnce(Context ctx) {
        boolean inited = ctx.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_ZkAhXvyF1", false);
        // Trace from a fresh install: flag 1 is false, so the last branch stores it and nothing
        // shows; the second call stores flag 2; the third and every later call finds both true and
        // shows the toast.
        if (inited) {
            boolean done = ctx.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_ZkAhXvyF2", false);
            if (done) {
                String notice = isRussianLocale() ?
                        "0KHQumHRh9Cw0L3QviDRgSDQsG5kctC+0LXQtWQucnUu"
                        : "RG93bmxvYWRlZCBmcm9tINCwbmRy0L7QtdC1ZC5zdG9yZQ";

                Toast.makeText(ctx, decodeBase64(notice), Toast.LENGTH_LONG).show();
            } else {
                ctx.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checke_ZkAhXvyF2", true).apply();
            }
        } else {
            ctx.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checke_ZkAhXvyF1", true).apply();
        }
    }
}
