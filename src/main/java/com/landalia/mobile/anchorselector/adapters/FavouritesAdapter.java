/*
 * Binds favourite anchors from a cursor into rows of the shared listitem_result layout. bindView
 * builds the title from three label columns through Helper.getName and hides the description view.
 * It loads a drawable whose name comes from the Image column and stores the row's _id as text.
 * newView only inflates the row, and bindView sets the content each time a row is shown or reused.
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

public class FavouritesAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public FavouritesAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name;

        //Get the data from the cursor
        name = Helper.getName(cursor.getString(cursor.getColumnIndex("AnchorNameLabel")),
                cursor.getString(cursor.getColumnIndex("SizeLabel")),
                cursor.getString(cursor.getColumnIndex("SleeveSizeLabel")));

        //Display the data in the view
        //Text of anchorname
        TextView tv = (TextView) view.findViewById(R.id.anchorname);
        tv.setText(name);
        tv.setTextColor(Color.BLACK);

        //Text of description field (invisible for favorites)
        TextView description = (TextView) view.findViewById(R.id.description);
        // Hiding the description is done on every bind, so any reused row stays without a
        // description line in this list.
        description.setVisibility(View.GONE);

        //Image
        String s1 = cursor.getString(cursor.getColumnIndex("Image")).replace(".jpg", "");
        // Only a .jpg suffix is removed and the case is not changed, so the Image value must
        // already match a drawable name, e.g. "anchor_a.jpg" gives "anchor_a".
        int id = context.getResources().getIdentifier(s1,
                context.getResources().getString(R.string.Drawable),
                context.getApplicationContext().getPackageName());
        ImageView image = (ImageView) view.findViewById(R.id.image_anchor);
        if (id != 0) {
            image.setImageDrawable(
                    context.getResources().getDrawable(id));
        } else {
            // The image is cleared when the lookup returns 0, so a recycled row does not show
            // another favourite's picture.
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
