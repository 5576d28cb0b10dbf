/*
 * Binds anchor rows from a cursor into list items inflated from the shared listitem_result layout.
 * newView only inflates a row, while bindView fills it each time it is shown, including for reused
 * views, so every field it touches is set again for each row. The title joins three label columns
 * through Helper.getName. The description falls back to the Empty string resource, the image is
 * hidden, and the row's _id is kept in a text view.
 */
package com.landalia.mobile.anchorselector.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.utils.Helper;

public class AnchorsAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public AnchorsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String description2, name;

        //Get the data from the cursor
        name = Helper.getName(
                cursor.getString(cursor.getColumnIndex("AnchorNameLabel")),
                cursor.getString(cursor.getColumnIndex("SizeLabel")),
                cursor.getString(cursor.getColumnIndex("SleeveSizeLabel")));
        // Description2 is expected to be non-null here, since equals() is called on it below; an
        // empty string selects the Empty resource instead of the column text.
        description2 = cursor.getString(cursor.getColumnIndex("Description2"));

        //Display the data in the view
        //Text of anchorname
        TextView tv = (TextView) view.findViewById(R.id.anchorname);
        tv.setText(name);
        tv.setTextColor(Color.BLACK);

        //Text of description field
        TextView description = (TextView) view.findViewById(R.id.description);
        if (!description2.equals("")) {
            description.setText(cursor.getString(cursor.getColumnIndex("Description2")));
        } else {
            description.setText(context.getResources().getString(R.string.Empty));
        }
        description.setTextColor(Color.BLACK);

        //Image
        ImageView image = (ImageView) view.findViewById(R.id.image_anchor);
        // Every anchor row hides the image view, because the same row layout is used by the
        // adapters that show pictures.
        image.setVisibility(View.GONE);

        //ROW ID
        TextView rowIDTextView = (TextView) view.findViewById(R.id.rowid);
        // The record's _id is written into the row as text, so the id of the shown record travels
        // with the view.
        rowIDTextView.setText(cursor.getString(cursor.getColumnIndex("_id")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.listitem_result, parent, false);
    }
}
