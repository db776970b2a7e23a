/*
 * Decides when to ask the user to rate the app, using counters kept in the "rate_app" preferences.
 * app_launched is the entry point: it reads the language flag from "config" and stops for good
 * once dontshowagain is set. Otherwise it raises a launch count and records the first-launch time.
 * After at least 3 calls and 3 days it hands its editor to showRateDialog. The dialog's positive
 * and negative buttons set dontshowagain through that editor, while the neutral one leaves it
 * unset.
 */
package com.jalvoza.drawline;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RatingStars {

    private static final String PREF_NAME = "config";
    private static final String SAVE_CONFIG = "dontshowagain";
    private static final String LANGUAGE_NAME = "Language";

    // day(s) before prompt the rate app dialog
    private static final int DAYS_UNTIL_PROMPT = 3;
    // launch(es) that must happen before shows prompt
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * app_launched sets this before showRateDialog reads it, so the dialog texts follow the latest
     * saved flag.
     */
    private static boolean CHECK_LANG = true;
    private static final String APP_TITLE_ENG = "Dashed line for kids"; // App Name
    private static final String APP_TITLE_THAI = "ฝึกเขียน ตามเส้นประ"; // App Name
    private static final String APP_PACKAGE_NAME = "com.jalvoza.drawline"; // App's Package Name
    private static final String versionName = "3.6";
    private static final int versionCode = 36;

    static void app_launched(Context mContext) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false as in MainActivity, so the texts follow the menu (English on a first run).
        CHECK_LANG = sharedPreferences.getBoolean(LANGUAGE_NAME, false);

        // Counters live in a separate "rate_app" file.
        SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // Once Rate Now or No, Thanks has been pressed, the counters stop changing and no dialog
        // appears again.
        if (prefs.getBoolean(SAVE_CONFIG, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored 0 means no first-launch time yet, so the current time is recorded once and kept
        // after that.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The long cast forces long arithmetic; 3 days is 259,200,000 ms. On the third call
            // with the first call four days earlier, both checks pass and the dialog shows.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    ((long) DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Saves the new count and first-launch time after the dialog is shown; the button handlers
        // later commit through this same editor.
        editor.apply();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        // The dialog is non-cancelable, so it closes only through one of its three buttons.
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
        String logger;
        String title;
        String logger_Rating_Now;
        String logger_Later;
        String logger_No_Thanks;

        if (CHECK_LANG) {
            logger = "ถ้าคุณสนุกหรือชอบ แอปฝึกเขียน ตามเส้นประ โปรดให้กำลังใจ โดยการให้คะแนน  \n ขอบคุณสำหรับการสนับสนุน!";
            logger_Rating_Now = "ให้คะแนน ตอนนี้";
            logger_Later = "ไว้ก่อน";
            logger_No_Thanks = "ไม่ ขอบคุณ";
            title = APP_TITLE_THAI;

        } else {
            logger = "If you enjoy using Dashed line for kids, please take a moment to rate it. Thanks for your support!";
            logger_Rating_Now = "Rate Now";
            logger_Later = "Later";
            logger_No_Thanks = "No, Thanks";
            title = APP_TITLE_ENG;
        }

        // The title appends the version name and code, giving "(V.3.6.36)".
        alertDialogBuilderUserInput
                .setMessage(logger)
                .setTitle("Rate " + title + "\n (V." + versionName + "." + versionCode + ")")
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(logger_Rating_Now, (dialog, id) -> {
                    editor.putBoolean(SAVE_CONFIG, true);
                    editor.commit();

                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                    } catch (ActivityNotFoundException anfe) {
                    }
                    dialog.dismiss();
                })
                .setNeutralButton(logger_Later, (dialog, id) -> dialog.dismiss())
                .setNegativeButton(logger_No_Thanks, (dialog, id) -> {
                    if (editor != null) {
                        editor.putBoolean(SAVE_CONFIG, true);
                        editor.commit();
                    }
                    dialog.dismiss();
                });

        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }
}
