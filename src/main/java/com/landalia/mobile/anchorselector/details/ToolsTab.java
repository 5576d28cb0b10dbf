/*
 * Lists the tools needed for the current product. Each onResume runs the query again with
 * DetailsTabHost.p_id and rebuilds the list. Columns 1 to 4 of the first row hold text values that
 * are shown as they are. Columns 5 to 8 act as flags: they show only an icon and a name when set.
 */
package com.landalia.mobile.anchorselector.details;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;
import com.landalia.mobile.anchorselector.uiwidgets.MergeAdapter;

public class ToolsTab extends Activity {
	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	ListView toolList;
	Resources res;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		setContentView(R.layout.tab_details_tools);
		res=getResources();
		anchorSelectorDBAdapter = ((AppState)getApplicationContext()).getDBInstance();
		toolList=(ListView) findViewById(R.id.list_tool);
	}

	@Override
	public void onResume(){
		super.onResume();
		LoadData();
	}

	/**
	 *  <p> <br /> 
	 *	Method LoadData . <br />
	 *	This method loads tool attributes retrieved from database in list item .<br /> 
	 *  </p>
	 */	

	public void LoadData()
	{

		Cursor cursor;
		String sql=res.getString(R.string.QUERY_TOOLS);
		String params[]=new String[1];
		params[0]=DetailsTabHost.p_id;
		cursor=anchorSelectorDBAdapter.rawQueryParams(sql,params);
		cursor.moveToFirst();
		final LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MergeAdapter adapter = new MergeAdapter();  
		// Columns 1 to 8 map to entries 0 to 7 of tools_img and tools_names through i-1.
		for (int i=1;i<9;i++)
		{
			String temp=cursor.getString(i);
			// The row is inflated before the checks and is simply not added when the column is
			// skipped.
			View view = inflater.inflate(R.layout.list_general_item, toolList, false);
			ImageView image = (ImageView) view.findViewById(R.id.image_general_item);
			TextView tools_desc = (TextView) view.findViewById(R.id.desc);
			TextView tools_value = (TextView) view.findViewById(R.id.value);
			if (i<5)
			{
				// For the text columns, a null or "-" value means no tool, and no row is added.
				if((temp==null)||(temp.equalsIgnoreCase("-")))  continue;
				image.setImageResource(res.getIdentifier(res.getStringArray(R.array.tools_img)[i-1], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
				tools_desc.setText(res.getStringArray(R.array.tools_names)[i-1]);
				tools_value.setText(temp);
				adapter.addView(view);

			}
			else{
				// For the flag columns, any value other than "0" adds a row with an icon and a
				// name but no value text.
				if (!temp.equalsIgnoreCase("0"))
				{
					image.setImageResource(res.getIdentifier(res.getStringArray(R.array.tools_img)[i-1], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
					tools_desc.setText(res.getStringArray(R.array.tools_names)[i-1]);
					tools_value.setText("");
					adapter.addView(view);
				}
			}

		}

		// The adapter is replaced on every resume, so rows from a previous product do not remain.
		toolList.setAdapter(adapter);
		cursor.close();
	}

}
