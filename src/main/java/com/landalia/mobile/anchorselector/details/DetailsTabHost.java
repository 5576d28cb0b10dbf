/*
 * Hosts the anchor detail screen: a header with the anchor name, a favorite toggle and five tabs,
 * each run as its own activity. onCreate reads the anchor id and calling module from the launching
 * intent into static fields. It then queries the anchor's labels and favorite state through the
 * shared database adapter and wires the favorite button to add or remove the row. The module later
 * chooses which options menu to inflate, and the menu items jump to the app's other sections.
 * Resume and pause start and stop the tracking scheduler.
 */
package com.landalia.mobile.anchorselector.details;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;
import com.landalia.mobile.anchorselector.favourites.Favourites;
import com.landalia.mobile.anchorselector.findanchor.SubFamilyAnchorSearchList;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.landalia.mobile.anchorselector.utils.Helper;
import com.landalia.mobile.trackingservice.TrackingScheduler;
import com.landalia.mobile.trackingservice.TrackingService;

public class DetailsTabHost extends TabActivity {
	
	/**
	 * Static, so the values outlive this instance and stay readable from other classes; each new
	 * details screen overwrites them. Only p_id starts non-null.
	 */
	public static String name_id, sub_family_id, p_id = "", module;
	Resources res;
	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tabhost_details);
        
        TabHost tabHost = getTabHost();
        
        res = getResources();
        
        // The adapter is taken from the application object rather than built here, so this screen
        // neither opens nor closes it.
        anchorSelectorDBAdapter = ((AppState)getApplicationContext()).getDBInstance();
        
        TextView header_text = (TextView) findViewById(R.id.header_text);
        TextView version_text = (TextView) findViewById(R.id.version_txt);
        
        try {
			// For example, a versionName of 1.4 shows as v1.4; if the lookup fails, the label
			// keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
			version_text.setText("v"+version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        
        Intent intent = getIntent();
        name_id = intent.getStringExtra(res.getString(R.string.intent_params_name_id));
        module = intent.getStringExtra(res.getString(R.string.intent_params_modules));
        
        // The query's xx markers are filled in order by name_id and then sub_family_id, as
        // rawQueryParams binds them.
        String query = res.getString(R.string.QUERY_DISTINCT_ANCHOR_NAME);
        
		String[] params = new String[2];
		params[0] = name_id;
		params[1] = sub_family_id;

		 Cursor c = anchorSelectorDBAdapter.rawQueryParams(query,
				params);
        
    	// The header and the tracking event use the same label, built from the name, size and
    	// sleeve size of the first row.
    	if (c.moveToFirst()) {
    	
    		String anchor_name = c.getString(c.getColumnIndex(AnchorSelectorDBAdapter.KEY_ANCHORS_ANCHOR_NAME_LABEL));
    		String size = c.getString(c.getColumnIndex(AnchorSelectorDBAdapter.KEY_ANCHORS_SIZE_LABEL));
    		String sleeveSize = c.getString(c.getColumnIndex(AnchorSelectorDBAdapter.KEY_ANCHORS_SLEEVE_SIZE_LABEL));
    		
    		header_text.setText(Helper.getName(anchor_name, size, sleeveSize));
    		
    		TrackingService.trackEvent(Helper.getName(anchor_name, size, sleeveSize), "Anchor");

    	}
    	
    	 ImageButton btnf = (ImageButton) findViewById(R.id.btn_fav);
    	 
         // When rows are present, the cursor still sits on the first row, so the Favorite value
         // read belongs to that row. An empty result gives an empty string and the button stays
         // unselected. Only the value "1" marks a favorite.
         String current_status = c.getCount() == 0 ? "" : c.getString(c.getColumnIndex(AnchorSelectorDBAdapter.KEY_FAVORITE_VALUE));
         
         if(current_status.equalsIgnoreCase("1")){
        	 btnf.setSelected(true);
         }
         
         // Closed here because every value needed later has already been copied into locals or the
         // button state.
         c.close();
         
         btnf.setOnClickListener(new OnClickListener() {

             String[] params = new String[] { name_id };
             // The header view is looked up once, when the listener is built, and read on each
             // click for the toast text.
             TextView header = (TextView) findViewById(R.id.header_text);
             String msg = "";
             
 			@Override
 			public void onClick(View v) {

                 // params[0] holds the name_id of this screen, taken when the listener was
                 // created, as the static field may since belong to another details screen.

                 // The selected state decides the action: selected means remove (value 0),
                 // otherwise add (value 1). The id must be numeric for parseInt.
                 if(v.isSelected()){
                 	v.setSelected(false);
                 	// The message resource's placeholder is replaced by the header text, so the
                 	// toast names the anchor being removed.
                 	msg = res.getString(R.string.message_removing_favourites).replace(res.getString(R.string.QUERY_PARAM_CHAR), header.getText());
                 	anchorSelectorDBAdapter.updateFavorite(Integer.parseInt(params[0]), 0);
                 }else{
                 	v.setSelected(true);
                 	msg = res.getString(R.string.message_adding_favourites).replace(res.getString(R.string.QUERY_PARAM_CHAR), header.getText());
                 	anchorSelectorDBAdapter.updateFavorite(Integer.parseInt(params[0]), 1);
                 }

                 Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

             }
         });  
        
                
        /* Create an Intent to launch an Activity for the tab (to be reused) */
        Intent intent_general = new Intent(this, GeneralTab.class);
                
        /* Initialize a TabSpec for each tab and add it to the TabHost */
        tabHost.addTab(tabHost.newTabSpec("GeneralTab")
                      .setIndicator(res.getString(R.string.details_title_general) ,getResources().getDrawable(R.drawable.ic_tab_detailsgeneral))
                      .setContent(intent_general));
       
        // Tabs appear in the order they are added, after General. These intents carry no extras,
        // so the tab activities receive nothing through them.
        Intent intent_spec = new Intent(this, SpecTab.class);
       
        tabHost.addTab(tabHost.newTabSpec("SpecTab")
                      .setIndicator(res.getString(R.string.details_title_spec) ,getResources().getDrawable(R.drawable.ic_tab_detailsspec))
                      .setContent(intent_spec));
        
        
        Intent intent_usage = new Intent(this, ToolsTab.class);
        
        tabHost.addTab(tabHost.newTabSpec("ToolsTab")
                      .setIndicator(res.getString(R.string.details_title_tools) ,getResources().getDrawable(R.drawable.ic_tab_detailstools))
                      .setContent(intent_usage));
        
        Intent intent_install = new Intent(this, InstallTab.class);
        
        tabHost.addTab(tabHost.newTabSpec("InstallTab")
                      .setIndicator(res.getString(R.string.details_title_install) ,getResources().getDrawable(R.drawable.ic_tab_detailsinstall))
                      .setContent(intent_install));
        
        Intent intent_contact = new Intent(this, ContactTab.class);
        
        
        tabHost.addTab(tabHost.newTabSpec("ContactTab")
                      .setIndicator(res.getString(R.string.details_title_contact) ,getResources().getDrawable(R.drawable.ic_tab_detailscontact))
                      .setContent(intent_contact));
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(getMenuResourceIdForModule(), menu);
		return true;
	}

	// To get the android.R id for the menu. Where "module" is a variable
	// that is passed to this activity by intent.
	public int getMenuResourceIdForModule() {

		String menu_string_res_name = "details_menu";
		int menu_id = 0;
		// module must be non-null here or equalsIgnoreCase throws. Any module other than select or
		// find anchor, including an unknown one, falls through to favourites_menu; for example,
		// the find anchor module yields findanchor_menu.
		if (module.equalsIgnoreCase(res
				.getString(R.string.module_selectanchor))) {
			menu_string_res_name = "details_menu";
		} else if (module.equalsIgnoreCase(res
				.getString(R.string.module_findanchor))) {
			menu_string_res_name = "findanchor_menu";
		} else {
			menu_string_res_name = "favourites_menu";
		}
		// getIdentifier resolves the menu by name at run time and returns 0 if no such menu
		// resource exists.
		menu_id = res.getIdentifier(menu_string_res_name, "menu",
				getApplicationContext().getPackageName());
		return menu_id;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// CLEAR_TOP reuses an existing instance of the target further down the task and drops the
		// activities above it. The method returns true for every item, matched or not.
		switch (item.getItemId()) {
		case R.id.home:
			Intent home = new Intent(this, Home.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);

			break;

		case R.id.favourites:
			Intent next = new Intent(this, Favourites.class);
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(next);

			break;

		case R.id.selectanchor:
			Intent select = new Intent(this, SelectanchorTabHost.class);
			select.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tell Select that we are going there from this activity:
			select.putExtra(res.getString(R.string.intent_params_modules),
					"com.landalia.mobile.anchorselector.details");
			startActivity(select);

			break;
		case R.id.findanchor:
			Intent find = new Intent(this, SubFamilyAnchorSearchList.class); 
			find.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(find);
			
			break;

		}
	return true;
	}
	
	@Override
	public void onResume(){
		// Started on every resume and stopped in onPause, so the two calls stay paired across each
		// foreground period of this screen.
		super.onResume();
		
		/*
		 * Start the Tracking Service
		 */
		TrackingScheduler.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
		/*
		 * Stop the Tracking Service
		 */
		TrackingScheduler.stop();
	}
}
