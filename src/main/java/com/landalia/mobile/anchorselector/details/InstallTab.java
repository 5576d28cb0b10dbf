/*
 * Shows the installation pictogram of the current product in a WebView. The image is reloaded on
 * every onResume using DetailsTabHost.p_id, so a product change made in another tab appears when
 * this tab returns. LoadData reads the Pictogram column, wraps it in an img tag resolved against
 * the app's assets, and shows a progress dialog until the page finishes loading.
 */
package com.landalia.mobile.anchorselector.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;

public class InstallTab extends Activity{
	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	Resources res;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_details_install);
		res=getResources();
		anchorSelectorDBAdapter = ((AppState)getApplicationContext()).getDBInstance();
	}

	@Override
	public void onResume(){
		super.onResume();
		LoadData();
	}

	/**
	 *  <p> <br /> 
	 *	Method LoadData . <br />
	 *
	 *	This method loads install tab image by retrieving name from database.<br /> 
	 *  </p>
	 */	

	public void LoadData()
	{

		String sql=res.getString(R.string.QUERY_DETAILS_INSTALL);
		String params[]=new String[1];
		params[0]=DetailsTabHost.p_id;
		Cursor cursor=anchorSelectorDBAdapter.rawQueryParams(sql,params);
		cursor.moveToFirst();
		// Only the first row is used. The name is lowercased, so asset file names must be
		// lowercase to match.
		String address = cursor.getString(cursor.getColumnIndex("Pictogram")); 
		address = address.toLowerCase();

		Log.d("IFU",address);

		// The dialog is cancelled by the onPageFinished callback of the client set below.
		final ProgressDialog progress = new ProgressDialog(this);  
		progress.setMessage(res.getString(R.string.message_loading_image));  
		progress.show();
		
		// The image is scaled to full width and can be zoomed with the built-in controls enabled
		// below.
		String html="<html><center><img width='100%' src='"+ address + "'></html>";
		Log.d("html",html);
		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setWebViewClient(new WebViewClient(){ 
			@Override  
			public void onPageFinished(WebView view, String url)  
			{   
				progress.cancel();
			} 
		});

		// The asset base URL makes the bare file name in src resolve inside the app's assets
		// folder.
		myWebView.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "utf-8", null);
		cursor.close();
	}	
}
