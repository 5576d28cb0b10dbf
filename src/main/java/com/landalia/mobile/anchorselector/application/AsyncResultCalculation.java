/*
 * Runs ResultsCalculator off the UI thread behind a progress dialog, then shows the count in the
 * result TextView held by AppState. The calling order is fixed: setContext must be called before
 * execute. onPreExecute shows the dialog, doInBackground calculates, and onPostExecute writes the
 * count read from default shared preferences and dismisses the dialog.
 */
package com.landalia.mobile.anchorselector.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.selectanchor.ResultsCalculator;

public class AsyncResultCalculation extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private ProgressDialog dialog;

    public AsyncResultCalculation() {
    }

    /**
     * This returns this so the call can be chained before execute(), and mContext must be set
     * before onPreExecute runs.
     */
    public AsyncResultCalculation setContext(Context context) {
        this.mContext = context;
        return this;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.message_loading));
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The calculation runs on the AsyncTask worker thread, so the UI stays responsive while
        // the dialog is shown.
        ResultsCalculator resultsCalculator = new ResultsCalculator(mContext);
        resultsCalculator .calculate();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        TextView resText = ((AppState) mContext.getApplicationContext()).getResText();
        Resources res = mContext.getResources();
        // The count is read from default shared preferences under the Results_anchors key and
        // defaults to 0 if nothing is stored.
        String text = Integer.toString(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(res.getString(R.string.Results_anchors), 0));
        if (resText != null && text != null) {
            // The count is padded with a space on each side, e.g. 12 is shown as " 12 ".
            resText.setText(" " + text + " ");
        }
        // Dismissing here pairs with the show() in onPreExecute, so the dialog stays up for the
        // full calculation.
        dialog.dismiss();
    }

}
