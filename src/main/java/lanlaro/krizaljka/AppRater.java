/*
 * Decides on each launch whether to ask the user to rate the app, keeping all state in the default
 * shared preferences: a never-again flag, a launch counter, the first-launch time and the time of
 * the last "Kasnije" tap. app_launched updates these through one editor, may open showRateDialog
 * with that same editor, and then commits. The dialog's buttons write to that editor and commit
 * again, so a tap either stops all future prompts or restarts the wait from that moment.
 */
package lanlaro.krizaljka;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class AppRater {
    /**
     * Whole days, counted by truncating division, that must pass since first launch, or since the
     * last "Kasnije" tap, before the dialog appears.
     */
    private final static int DAYS_UNTIL_PROMPT = 2;//Min number of days
    private final static String APP_TITLE = "Krizaljka";// App Name
    private final static String APP_PACKAGE_NAME = "lanlaro.krizaljka";// Package Name

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        Long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);

        // Zero means no first launch was stored yet, so this launch starts the waiting period and
        // is saved at the final commit.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }
        Long date_kasnije = prefs.getLong("date_kasnije", 0);

        Long trenutnoVrijeme = System.currentTimeMillis();

        Long razlika = trenutnoVrijeme - date_firstLaunch;
        // Each division truncates; 50 hours is 180,000,000 ms, giving 7,500,000, 125,000, 2083 and
        // then 2 days, enough to prompt, while 47 hours gives 1 and does not.
        Long razlikaDanaPocetak=razlika/24/60/60/1000;

        Long razlikaKasnije = trenutnoVrijeme - date_kasnije;
        Long razlikaDanaKasnije = razlikaKasnije/24/60/60/1000;

        // With no "Kasnije" time stored, the difference would be counted from the epoch and be
        // huge, so it is forced to zero to keep the second branch from firing.
        if (date_kasnije==0){
            razlikaDanaKasnije = new Long(0);
        }

        // The first-launch rule holds only until the user has once chosen later; after that only
        // the time since that choice counts.
        if (razlikaDanaPocetak >= DAYS_UNTIL_PROMPT && date_kasnije==0) {
            showRateDialog(mContext, editor);
        }else if(razlikaDanaKasnije >= DAYS_UNTIL_PROMPT){
            showRateDialog(mContext, editor);
        }
        // show does not wait for a tap, so this commit runs while the dialog is still open and
        // saves the counter and first-launch date.
        editor.commit();
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String message = "Hvala Vam na korištenju ove aplikacije, " +
                "želite li odvojiti koju sekundu i ocijeniti ju i ostaviti neki komentar?";
        builder.setMessage(message)
                .setTitle("Ocijeni " + APP_TITLE)
                .setIcon(mContext.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton("Ocijeni", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + APP_PACKAGE_NAME)));
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Kasnije", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Long trenutnoVrijeme = System.currentTimeMillis();
                        // The next prompt comes once DAYS_UNTIL_PROMPT whole days have passed
                        // since this tap, however long ago the first launch was.
                        editor.putLong("date_kasnije", trenutnoVrijeme);
                        dialog.dismiss();
                        editor.commit();
                    }
                })
                .setNegativeButton("Ne hvala", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();

        // Show the Alert Dialog box
        alert.show();

    }
}
