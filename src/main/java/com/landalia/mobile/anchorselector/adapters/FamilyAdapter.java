/*
 * Fills family list rows from a cursor, using the same listitem_result layout as the other
 * adapters. bindView sets the name and the description, and it derives a drawable resource name
 * from the Picture column to load the image. It also stores the SubfamilyID and _id values in text
 * views on the row. newView only inflates the layout, so all per-row content is set in bindView.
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

public class FamilyAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public FamilyAdapter(Context context, Cursor c) {
        super(context, c);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Title
        TextView title = (TextView) view.findViewById(R.id.anchorname);
        title.setText(cursor.getString(cursor.getColumnIndex("Name")));
        //Description field
        TextView description = (TextView) view.findViewById(R.id.description);
        String s = cursor.getString(cursor.getColumnIndex("Description1"));
        // A null value or a lone single quote counts as no description, and the text view is then
        // cleared, so a recycled row does not keep the previous family's description.
        if (s!=null && !s.equalsIgnoreCase("'")) {
        	description.setText(s);
        } else {
        	description.setText(R.string.Empty);
        }

        //Image
        String s1 = cursor.getString(cursor.getColumnIndex("Picture")).toLowerCase();
        // The picture file name becomes a drawable resource name by lowercasing it and removing a
        // .png or .jpg extension, e.g. "Wedge.JPG" gives "wedge.jpg" and then "wedge".
        String t1 = s1.replace(".png", "");
        t1 = t1.replace(".jpg", "");
        // getIdentifier returns 0 when no resource of the type named by R.string.Drawable matches
        // the name in this package, and that case is handled below.
        int id = context.getResources().getIdentifier(t1,
                context.getResources().getString(R.string.Drawable),
                context.getApplicationContext().getPackageName());
        ImageView image = (ImageView) view.findViewById(R.id.image_anchor);
        if (id != 0) {
            image.setImageDrawable(
                    context.getResources().getDrawable(id));
        } else {
            // The image is cleared when no drawable matches, so a recycled row does not keep the
            // previous family's picture.
            image.setImageDrawable(null);
        }

        //Subfamilyid
        TextView subFamilyId = (TextView) view.findViewById(R.id.subid);
        // The subfamily id is stored on the row next to the _id, so both values can be read back
        // from the view.
        subFamilyId.setText(cursor.getString(cursor.getColumnIndex("SubfamilyID")));

        //ROW ID
        TextView rowIDTextView = (TextView) view.findViewById(R.id.rowid);
        rowIDTextView.setText(cursor.getString(cursor.getColumnIndex("_id")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.listitem_result, parent, false);
    }
}
