/*
 * Shows the general attributes of one anchor product as a list, with a spinner for switching
 * between the base-material variants of the same product. onCreate fills the spinner from one
 * database row whose "_id" and "Basematerial" columns hold comma-separated lists in matching
 * order, then calls LoadData. The current product id is kept in the static DetailsTabHost.p_id,
 * which LoadData and the other detail tabs use as their query parameter. Choosing another spinner
 * entry writes that id and calls LoadData again, which rebuilds the list as one image row followed
 * by one row per applicable attribute.
 */
package com.landalia.mobile.anchorselector.details;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;
import com.landalia.mobile.anchorselector.uiwidgets.MergeAdapter;
import com.landalia.mobile.anchorselector.utils.Helper;

import org.apache.commons.lang3.text.WordUtils;

public class GeneralTab extends Activity {

	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	Spinner spnr_base_materials;
	/**
	 * Parallel arrays split from the same row, so spinner position i stands for product id
	 * p_id[i].
	 */
	String p_id[];
	String base_materials[];
	Resources res;
	ListView generalListView;
	SharedPreferences prefs;
	SharedPreferences prefsp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);			
		setContentView(R.layout.tab_details_general);
		spnr_base_materials=(Spinner) findViewById(R.id.spinner_general);
		res=getResources();
		prefs=PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		prefsp=getSharedPreferences(res.getString(R.string.PREF_FILE), Activity.MODE_PRIVATE);
		anchorSelectorDBAdapter = ((AppState)getApplicationContext()).getDBInstance();
		generalListView=(ListView) findViewById(R.id.list_general);
		populateSpinnner();
		LoadData();
	}

	/**
	 *  <p> <br /> 
	 *	Method populateSpinnner . <br />
	 *	This method populates basematerial for anchor selected by user 
	 *	in the list from database in the spinner.<br /> 
	 *  </p>
	 */	
	public void populateSpinnner()
	{              
		// The base query binds name_id as its only parameter, and the later conditions are added
		// as raw SQL text.
		String sql= res.getString(R.string.QUERY_BASE_MATERIAL_SPINNER);
		// In the select-anchor module, the product set is narrowed by a fragment saved in the
		// default preferences under CRITERIA_QUERY. If nothing is saved, only the QUERY_AND_ID_IN
		// text is added.
		if(DetailsTabHost.module.equalsIgnoreCase(res.getString(R.string.module_selectanchor))){
			String qry_criteria=prefs.getString(res.getString(R.string.CRITERIA_QUERY), "");
			sql+=res.getString(R.string.QUERY_AND_ID_IN)+qry_criteria;	
		}

		// sub_family_id is placed directly inside the IN list, so it must already be a valid
		// comma-separated list of ids.
		sql+=" AND SubFamilyID in ("+DetailsTabHost.sub_family_id+")";
		String params[]=new String[1];
		params[0]=DetailsTabHost.name_id;
		Cursor cursor=anchorSelectorDBAdapter.rawQueryParams(sql,params);
		
		if(cursor.moveToFirst())
		{	
			// Only the first row is read. For example, _id "12,15" with Basematerial
			// "concrete,brick" gives spinner entries for concrete (id 12) and brick (id 15), and
			// id 12 becomes current before LoadData runs.
			p_id = cursor.getString(cursor.getColumnIndex("_id")).split(",");
			base_materials=cursor.getString(cursor.getColumnIndex("Basematerial")).split(",");
			DetailsTabHost.p_id=p_id[0];
			
		}
		for (int i=0;i<base_materials.length;i++)
		{
			Log.d("Basematerial",base_materials[i]);
			// Each raw value is replaced in place by a display label, so indexes still line up
			// with p_id.
			base_materials[i]=getStringFromResources(base_materials[i]);
			Log.d("Basematerial",base_materials[i]);
		}
		cursor.close();

		ArrayAdapter<String> adapter;	
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,base_materials);	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnr_base_materials.setAdapter(adapter);
		spnr_base_materials.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			/**
			 *  <p> <br /> 
			 *	Method onItemSelected . <br />
			 * @param  arg0
			 * 			AdapterView<?> 
			 * @param  arg1
			 * 			View 
			 * @param  position
			 * 			int 
			 * @param  arg3
			 * 			long 
			 *	This method reloads anchor details as per basematerial 
			 *	selected from spinner.<br /> 
			 *  </p>
			 */	

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// p_id[0] is already current when the spinner first shows position 0, so that
				// selection does not trigger a second load. Only a real change of id reloads the
				// list.
				if(!DetailsTabHost.p_id.equalsIgnoreCase(p_id[position])){
				DetailsTabHost.p_id=p_id[position];
				LoadData();
				}
			}

			/**
			 *  <p> <br /> 
			 *	Method onNothingSelected . <br />
			 * @param  arg0
			 * 			AdapterView<?> 
			 *	Required by the spinner listener; it is empty.<br /> 
			 *  </p>
			 */	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});

		// With a single base material there is nothing to switch to, so the spinner is disabled.
		if(base_materials.length==1){
			spnr_base_materials.setEnabled(false);
		}
	}

	/**
	 *  <p> <br /> 
	 *	Method LoadData . <br />
	 *
	 *	This method loads general tabs attributes for anchor from database.<br /> 
	 *  </p>
	 */	
	public void LoadData()
	{

		Cursor cursor;
		// The query is bound to the current product id. After moveToFirst, only the first row is
		// used; Image is read by name and the attribute columns by position.
		String sql=res.getString(R.string.QUERY_GENERAL_DATA);
		String params[]=new String[1];
		params[0]=DetailsTabHost.p_id;
		MergeAdapter adapter = new MergeAdapter();  
		cursor=anchorSelectorDBAdapter.rawQueryParams(sql,params);

		View view ;
		final LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cursor.moveToFirst();
		// Turns the stored file name into a drawable resource name. For example, "Anchor-M8.png"
		// becomes "anchor-m8.png", then "anchor-m8", then "anchor_m8".
		String imageName = cursor.getString(cursor.getColumnIndex("Image")).toLowerCase().replace(".png", "").replace(".jpg", "").replace("-","_");
		int resourceId = res.getIdentifier(imageName, res.getString(R.string.Drawable),getApplicationContext().getPackageName());
		view = inflater.inflate(R.layout.general_image_item, generalListView, false);
		ImageView ivImage = (ImageView) view.findViewById(R.id.details_img);
		
		// getIdentifier returns 0 when no drawable has that name, and then the image row shows no
		// picture.
		if(resourceId!=0){
			ivImage.setImageDrawable(res.getDrawable(resourceId));
		}else{
			ivImage.setImageDrawable(null);
		}
		
		// The image gets a fixed size from dimension resources and is centered horizontally in its
		// row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)res.getDimension(R.dimen.general_tab_anchor_image_width), (int)res.getDimension(R.dimen.general_tab_anchor_image_height));
		layoutParams.gravity =  Gravity.CENTER_HORIZONTAL;
		ivImage.setLayoutParams(layoutParams);
		// The image is always the first entry of the merged list.
		adapter.addView(view);

		String loadLimitFlag = cursor.getString(6);
		// Columns 2 to 5 map to entries 0 to 3 of the general_names and general_img arrays through
		// i-2.
		for (int i=2;i<6;i++)
		{	
			String unit="";
			// A value equal to the zero string or to "-" means not applicable, and no row is added
			// for it.
			if (!cursor.getString(i).equalsIgnoreCase(res.getString(R.string.zero)) && !cursor.getString(i).equalsIgnoreCase("-"))
			{
				// Columns 2 and 3 get a millimetre suffix, column 4 gets newton metres, and column
				// 5 gets no unit.
				if(i<4)
					unit=res.getString(R.string.Millimetre);
				if(i==4)
					unit=res.getString(R.string.unit_Newton_metre);

				view = inflater.inflate(R.layout.list_general_item, generalListView, false);
				ImageView image=(ImageView) view.findViewById(R.id.image_general_item);
				TextView general_desc=(TextView) view.findViewById(R.id.desc);
				TextView general_value=(TextView) view.findViewById(R.id.value);

				// Column 5 gets an icon only when its value starts with "ETA-". Every other column
				// always gets its icon.
				if(i !=5 || (i==5 && cursor.getString(i).startsWith("ETA-"))){ 
					image.setImageResource(res.getIdentifier(res.getStringArray(R.array.general_img)[i-2], res.getString(R.string.Drawable),getApplicationContext().getPackageName()));
				}
				
				general_desc.setText(res.getStringArray(R.array.general_names)[i-2]);
				String temp=cursor.getString(i);	
				temp+=unit;

				// In column 2, the value -1 is shown as the drill_through text instead of "-1"
				// plus the unit.
				if (i==2 && cursor.getString(i).equalsIgnoreCase("-1"))
				{
					temp=res.getString(R.string.drill_through);
				}

				if(i>5){
					int unit_index=0;
					try{
						unit_index=Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_UNIT), "0")); 
					}catch(NumberFormatException e)
					{
					}
					String unit_value=res.getStringArray(R.array.units)[unit_index];
					String region = Helper.getCountry(res, prefs);
					float load=Float.parseFloat(cursor.getString(i));
					
					// Cap the load at the regional limit when the flag is set
					if ("1".equals(loadLimitFlag)) {
						if ("FR".equals(region)) {
							if (load > 321) {
								load=Integer.parseInt(res.getString(R.string.LOAD_LIMIT_FR));
							}	
						} else {
							if (load > 214) {
								load=Integer.parseInt(res.getString(R.string.LOAD_LIMIT_OTHER));
							}
						}
					}

					if(unit_value.equalsIgnoreCase(res.getString(R.string.metric)))
					{
						unit=res.getString(R.string.unit_KiloNewton); 
						temp=(load/100)+unit;
					}

					else
					{
						unit=res.getString(R.string.unit_dekaNewton);
						temp=load+unit;
					}
				}

				general_value.setText(temp);
				
				adapter.addView(view);
			}
		}
		// A new adapter replaces the old one on every call, so a reload after a spinner change
		// rebuilds the whole list.
		generalListView.setAdapter(adapter);
		cursor.close();
	}

	/**
	 * Maps a raw database value to a string resource, after replacing hyphens with underscores. If
	 * no resource is found, it shows the value with underscores turned into spaces and each word
	 * capitalized. For example, "hollow_brick" becomes "Hollow Brick".
	 */
	public String getStringFromResources(String name){
		//get string name from resources
		Log.wtf("string name is", name);
		String search = name.replace("-", "_"); 
		int id = res.getIdentifier(search, "string", getApplicationContext().getPackageName()); 
		if(id == 0)
		{
			Log.wtf("string not present ", name);
			name = name.replace("_", " "); 
			name = WordUtils.capitalize(name);
		}
		else
		{ 
			name = res.getString(id); 
		}
		return name;
	}
}
