/*
 * Shows a disclaimer dialog on the given activity until the user accepts it. Acceptance is saved
 * as a boolean in default shared preferences. show reads that flag and builds an AlertDialog with
 * the app name and version as its title. Yes stores the flag and closes the dialog, while No
 * finishes the activity.
 */
package com.landalia.mobile.anchorselector.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.landalia.mobile.anchorselector.R;

public class SimpleEula {

    private Activity mActivity;

    /**
     * The prefix is used on its own as the preference key, so one flag covers all app versions.
     */
    private String EULA_prefix = "eula_";

    public SimpleEula(Activity context) {
        mActivity = context;
    }

    /**
     * This returns null if the package lookup throws NameNotFoundException, after printing the
     * stack trace.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public void show() {
        PackageInfo packageInfo = getPackageInfo();
        final String eulaKey = EULA_prefix;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean accepted = prefs.getBoolean(eulaKey, false);
        if (!accepted) {
            // The title joins the app name, " v" and the installed versionName from the package
            // info.
            String title = mActivity.getString(R.string.app_name) + " v" + packageInfo.versionName;
            String message = mActivity.getString(R.string.disclaimer);
            new AlertDialog.Builder(mActivity)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(mActivity.getString(R.string.txtYes), new DialogInterface.OnClickListener() {
                        //Yes button clicked
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(eulaKey, true);
                            // commit() writes the flag synchronously, so acceptance is stored
                            // before the dialog closes and is not asked again.
                            editor.commit();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(mActivity.getString(R.string.txtNo), new DialogInterface.OnClickListener() {
                        //No button clicked
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining saves nothing and finishes the activity, so the dialog
                            // appears again the next time show() runs.
                            mActivity.finish();
                        }
                    })
                    .show();

        }
    }
}
