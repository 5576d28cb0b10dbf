/*
 * Keeps state for the whole application process. This includes a TextView for the result count,
 * which screens set and AsyncResultCalculation reads, and a single database adapter created on
 * first use. onCreate starts the tracking service with the reporting id from resources and turns
 * on its debug mode.
 */
package com.landalia.mobile.anchorselector.application;

import android.app.Application;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;
import com.landalia.mobile.trackingservice.TrackingService;

public class AppState extends Application {
    /**
     * This may be null until a screen calls setResText, and readers such as AsyncResultCalculation
     * check for that.
     */
    private TextView resText;
    private AnchorSelectorDBAdapter anchorSelectorDBAdapter;

    public TextView getResText() {
        return resText;
    }

    public void setResText(TextView resText) {
        this.resText = resText;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TrackingService.init(this.getApplicationContext(), getString(R.string.Reporting_Id));
        TrackingService.setDebugMode(true);
    }

    /**
     * The adapter is created and opened on first call, or reopened if it was closed, so callers
     * always receive the same open instance.
     */
    public AnchorSelectorDBAdapter getDBInstance() {
        if (anchorSelectorDBAdapter == null) {
            anchorSelectorDBAdapter = new AnchorSelectorDBAdapter(this.getApplicationContext());
            anchorSelectorDBAdapter.open();
        } else if (!anchorSelectorDBAdapter.isOpen()) {
            anchorSelectorDBAdapter.open();
        }
        return anchorSelectorDBAdapter;
    }


}
