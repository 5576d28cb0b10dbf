/*
 * Lists the specification attributes of the current product. Each onResume runs the query again
 * with DetailsTabHost.p_id. Columns 1 to 12 of the first row each become a row unless the value
 * equals the zero string. Most rows take their icon and label from the spec arrays at index i-1.
 * Four columns found by name are handled differently: Presetting and ThroughFastening are shown as
 * flags, and MaleFemale and Material each pick one of two fixed entries.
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

public class SpecTab extends Activity{
	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	ListView specList;
	Resources res;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tab_details_spec);
		res=getResources();
		anchorSelectorDBAdapter = ((AppState)getApplicationContext()).getDBInstance();
		specList=(ListView) findViewById(R.id.list_spec);
	}

	@Override
	public void onResume(){
		super.onResume();
		LoadData();
	}

	public void LoadData()
	{

		Cursor cursor;
		String sql=res.getString(R.string.QUERY_SPEC);
		String params[]=new String[1];
		params[0]=DetailsTabHost.p_id;
		cursor=anchorSelectorDBAdapter.rawQueryParams(sql,params);
		cursor.moveToFirst();
		final LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MergeAdapter adapter = new MergeAdapter();  
		// Columns 1 to 12 map to entries 0 to 11 of spec_img and spec_names through i-1.
		for (int i=1;i<13;i++)
		{
			if (!cursor.getString(i).equalsIgnoreCase(res.getString(R.string.zero))) 
			{
				String unit="";
				// Columns 1 to 6, 9 and 10 get a millimetre suffix.
				if((i<7) || (i==9) || (i==10))        {
					unit=res.getString(R.string.Millimetre);
				}

				String temp=cursor.getString(i);	
				temp+=unit;
				
				View view=null;
				ImageView image=null;
				TextView spec_desc=null;
				TextView spec_value=null;

					view= inflater.inflate(R.layout.list_general_item, specList, false);
					image=(ImageView) view.findViewById(R.id.image_general_item);
					spec_desc=(TextView) view.findViewById(R.id.desc);
					spec_value=(TextView) view.findViewById(R.id.value);

				// The check runs on temp after the unit was added, so "0" matches only if that
				// column got no unit. A shown flag row keeps its icon and label with an empty
				// value.
				if ((i==cursor.getColumnIndex("Presetting"))||(i==cursor.getColumnIndex("ThroughFastening")))
				{
					if(temp.equalsIgnoreCase("0")) 
						continue;
					temp="";
				}

				// A value of "M" (in any case) selects entry 0 of the malefemale arrays, and any
				// other value selects entry 1. The value text is left empty, and the generic spec
				// label below is skipped.
				if (i==cursor.getColumnIndex("MaleFemale"))
				{
					if(temp.equalsIgnoreCase("M"))
					{
					image.setImageResource(res.getIdentifier(res.getStringArray(R.array.malefemale_img)[0], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
					spec_desc.setText(res.getStringArray(R.array.malefemale_names)[0]);
					spec_value.setText("");
					}
					else
					{
						image.setImageResource(res.getIdentifier(res.getStringArray(R.array.malefemale_img)[1], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
						spec_desc.setText(res.getStringArray(R.array.malefemale_names)[1]);
						spec_value.setText("");
					}
					adapter.addView(view);
					continue;
				}
				
				else if (i==cursor.getColumnIndex("Material"))
				{
					if(temp.equalsIgnoreCase("Galvanized"))
					{
					image.setImageResource(res.getIdentifier(res.getStringArray(R.array.inside_img)[0], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
					spec_desc.setText(res.getStringArray(R.array.inside_names)[0]);
					spec_value.setText(res.getStringArray(R.array.inside_values)[0]);
					}
					else
					{
						image.setImageResource(res.getIdentifier(res.getStringArray(R.array.inside_img)[1], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
						spec_desc.setText(res.getStringArray(R.array.inside_names)[1]);
						spec_value.setText(res.getStringArray(R.array.inside_values)[1]);
					}
					adapter.addView(view);
					continue;
				}
				else
				{
					image.setImageResource(res.getIdentifier(res.getStringArray(R.array.spec_img)[i-1], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
				}

				
				// This point is reached only by rows not already handled by name, and for them the
				// raw value and unit are shown.
				spec_desc.setText(res.getStringArray(R.array.spec_names)[i-1]);

				spec_value.setText(temp);
				adapter.addView(view);
			}
		}
		
		// A new adapter on each resume replaces the old rows, so the list always matches the
		// current product.
		specList.setAdapter(adapter);
		cursor.close();
	}
}
