/*
 * Gives a TextView the font loaded from the app's assets. Each constructor applies it, so views
 * built in code or inflated from XML show the same typeface.
 */
package com.landalia.mobile.customerfeedback.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LandaliaTextView extends TextView {

    public LandaliaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public LandaliaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public LandaliaTextView(Context context) {
        super(context);
        setType(context);
    }

    /**
     * This loads the font again on every call, so each view instance creates its own Typeface from
     * the asset file.
     */
    private void setType(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "landalia_extended_heavy.ttf");
        this.setTypeface(typeface);
    }
}
