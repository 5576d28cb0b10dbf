/*
 * Fills subfamily list rows from a cursor into the shared listitem_result layout. bindView reads
 * Title and Description1 and treats a null or a lone single quote as empty. It derives a drawable
 * name from the Image column to load the picture, and it stores the row's _id as text. The
 * variable s is reused for each column in turn, and newView only inflates the row.
 */
package com.landalia.mobile.anchorselector.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;

public class SubFamilyAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public SubFamilyAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Title
        String s = cursor.getString(cursor.getColumnIndex("Title"));
        TextView title = (TextView) view.findViewById(R.id.anchorname);
        // A null value or a lone single quote means no title, and the view is cleared, so a
        // recycled row does not keep the previous row's text.
        if (s!=null && !s.equalsIgnoreCase("'")) {
            title.setText(s);
        } else {
            title.setText(R.string.Empty);
        }
        //Description field
        s = cursor.getString(cursor.getColumnIndex("Description1"));
        TextView description = (TextView) view.findViewById(R.id.description);
        if (s!=null && !s.equalsIgnoreCase("'")) {
            description.setText(s);
        } else {
            description.setText(R.string.Empty);
        }

        //Image
        s = cursor.getString(cursor.getColumnIndex("Image")).toLowerCase();
        // The Image value is mapped to a valid resource name by lowercasing it, dropping .png or
        // .jpg and turning hyphens into underscores, e.g. "Clip-A.jpg" gives "clip_a".
        String t = s.replace(".png", "").replace(".jpg", "").replace("-", "_");
        int id = context.getResources().getIdentifier(t,
                context.getResources().getString(R.string.Drawable),
                context.getApplicationContext().getPackageName());
        ImageView image = (ImageView) view.findViewById(R.id.image_anchor);
        if (id != 0) {
            image.setImageDrawable(
                    context.getResources().getDrawable(id));
        } else {
            // The image view is emptied when no drawable matches, so a recycled row does not show
            // a stale picture.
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
