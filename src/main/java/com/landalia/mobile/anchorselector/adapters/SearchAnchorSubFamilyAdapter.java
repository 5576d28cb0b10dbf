/*
 * Fills search result rows for anchor subfamilies from a cursor into the shared listitem_result
 * layout. bindView sets the name and description in black, treating a lone single quote as empty.
 * It turns the Image column into a drawable resource name, logs that name with the row's title,
 * and loads the drawable if it exists. The row's _id is stored as text, and newView only inflates
 * the layout.
 */
package com.landalia.mobile.anchorselector.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;

public class SearchAnchorSubFamilyAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public SearchAnchorSubFamilyAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Title
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        TextView title = (TextView) view.findViewById(R.id.anchorname);
        title.setTextColor(Color.BLACK);
        // A lone single quote marks an empty field, and the title view is then cleared, so a
        // recycled row does not keep an earlier result's text.
        if (!name.equalsIgnoreCase("'")) {
            title.setText(name);
        } else {
            title.setText(R.string.Empty);
        }
        //Description field
        String s = cursor.getString(cursor.getColumnIndex("Description1"));
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setTextColor(Color.BLACK);
        // Unlike the title, the description has no null check here, so Description1 must hold a
        // value; a lone single quote shows the Empty resource.
        if (!s.equalsIgnoreCase("'")) {
            description.setText(s);
        } else {
            description.setText(R.string.Empty);
        }

        //Image
        s = cursor.getString(cursor.getColumnIndex("Image")).toLowerCase();
        // Resource names allow only lowercase letters, digits and underscores, so the name is
        // lowercased, its extension removed and hyphens replaced, e.g. "M8-Bolt.PNG" gives
        // "m8-bolt.png" and then "m8_bolt".
        String t = s.replace(".png", "").replace(".jpg", "").replace("-", "_");
        // Each bind logs the row name with the derived resource name under the IMAGE tag, which
        // shows which names fail to resolve.
        Log.d("IMAGE", name + ":" + t);
        int id = context.getResources().getIdentifier(t,
                context.getResources().getString(R.string.Drawable),
                context.getApplicationContext().getPackageName());
        ImageView image = (ImageView) view.findViewById(R.id.image_anchor);
        if (id != 0) {
            image.setImageDrawable(
                    context.getResources().getDrawable(id));
        } else {
            // When no drawable matches, the image is cleared, so a reused row does not keep an
            // earlier result's picture.
            image.setImageDrawable(null);
        }

        //ROW ID
        TextView rowIDTextView = (TextView) view.findViewById(R.id.rowid);
        rowIDTextView.setText(cursor.getString(cursor.getColumnIndex("_id")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.listitem_result, parent, false);
    }
}
