/*
 * Lets the user pick a load type (unknown, tensile or shear) and an anchor load amount, keeps
 * these choices in a private preference file, and reruns the result calculation after each change.
 * onResume sets the three type buttons to white, then LoadPreferences greys the stored type and
 * fills in the anchor-load label. Clicks also append a criterion tag to the entry of the static
 * SelectanchorTabHost.filteringCriteria map that is keyed by the current
 * SelectanchorTabHost.count. The anchor-load button opens a DecimalSeekBar activity, and its
 * result comes back through onActivityResult, where it is stored and starts a fresh calculation.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AsyncResultCalculation;
import com.landalia.mobile.anchorselector.uiwidgets.DecimalSeekBar;

public class LoadsTab extends Activity implements OnClickListener {
	Resources res;
	/**
	 * Indexed by the stored load type: 0 is unknown, 1 is tensile and 2 is shear. selected_item
	 * holds the index currently shown in grey.
	 */
	Button button_load[];
	Button button_anchor_load;
	private static final int REQUEST_SEEKBAR_ANCHR_LOAD = 104;
	/**
	 * Key under which the unit of the last picked amount is stored, so LoadPreferences can read it
	 * back.
	 */
	public static String UNIT_CURRENT = "currentunit";

	/**
	 * prefs is the default preference store and is only read for the unit setting. prefsp is the
	 * private file named by PREF_FILE, which holds the load inputs and is written through
	 * editorsp.
	 */
	SharedPreferences prefs,prefsp;
	SharedPreferences.Editor editor,editorsp;
	int selected_item = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_loads);

		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE), Context.MODE_PRIVATE);
		editorsp = prefsp.edit();
		button_load = new Button[3];
		button_load[0] = (Button) findViewById(R.id.btn_idk);
		button_load[1] = (Button) findViewById(R.id.btn_tensile_load);
		button_load[2] = (Button) findViewById(R.id.btn_shear_load);
		button_anchor_load = (Button) findViewById(R.id.btn_anchor_load);

		button_load[0].setOnClickListener(this);
		button_load[1].setOnClickListener(this);
		button_load[2].setOnClickListener(this);
		button_anchor_load.setOnClickListener(this);

		TextView version_txt = (TextView)findViewById(R.id.version_txt);
		
		// If the package name is not found, the stack trace is printed and the version label keeps
		// its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			version_txt.setText("v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// All three buttons are whitened first because LoadPreferences greys only the stored one.
		setBackGroundColorForallButtons(Color.WHITE);
		LoadPreferences();
	}

	public void setBackGroundColorForallButtons(int color) {
		button_load[0].setBackgroundColor(color);
		button_load[1].setBackgroundColor(color);
		button_load[2].setBackgroundColor(color);
	}

	public void LoadPreferences() {
		selected_item = prefsp.getInt(
				res.getString(R.string.SP_INPUT_LOAD_TYPE), 0);
		button_load[selected_item].setBackgroundColor(Color.GRAY);
		if (selected_item != 0)
			button_anchor_load.setEnabled(true);
		String load_amount = prefsp.getString(
				res.getString(R.string.SP_INPUT_LOAD_AMOUNT), "");
		
		if (load_amount.equalsIgnoreCase(res.getString(R.string.Empty))||load_amount.equalsIgnoreCase(res.getString(R.string.unknown))) {
			button_anchor_load.setText(res.getString(R.string.anchor_load)+"\n"+res.getString(R.string.unknown));
			button_anchor_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);
		}
		else{
			// Uses the unit saved with the amount and falls back to the current preferred unit. An
			// amount entered in kN therefore still reads kN after the user switches units.
			String unit = prefsp.getString(UNIT_CURRENT, getPreferredUnit());
			button_anchor_load.setText(res.getString(R.string.anchor_load)+"\n"+load_amount+unit);
			button_anchor_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// The key picks the filtering entry for the current count; for example, count 3 gives
		// "FilteringForResult_3". Each click appends a tag to that entry's string.
		int condition_count = SelectanchorTabHost.count;
		String key = "FilteringForResult_" + String.valueOf(condition_count);
		switch (v.getId()) {
		case R.id.btn_idk:
			// Acts only when moving away from tensile or shear, so pressing unknown while unknown
			// is already selected does nothing.
			if (selected_item != 0) {
				SelectanchorTabHost.filteringCriteria.put(key,SelectanchorTabHost.filteringCriteria.get(key)+ ",Anchor_Load");

				button_load[selected_item].setBackgroundColor(Color.WHITE);
				selected_item = 0;
				button_load[selected_item].setBackgroundColor(Color.GRAY);
				button_anchor_load.setEnabled(false);

				// The removal is only pending here; the commit inside the next savePreferences
				// call persists it.
				editorsp.remove(res
						.getString(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT));
				savePreferences(res.getString(R.string.SP_INPUT_LOAD_TYPE),selected_item);
				
				button_anchor_load.setText(res.getString(R.string.anchor_load));
				button_anchor_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);
				
				// Stores the unknown string as the amount so that LoadPreferences and the dialog
				// treat it as unset.
				savePreferences(res.getString(R.string.SP_INPUT_LOAD_AMOUNT),res.getString(R.string.unknown));
				new AsyncResultCalculation().setContext(LoadsTab.this).execute();
			}
			break;
		case R.id.btn_tensile_load:

			// The tag is appended even when tensile is already selected, but the rest of the case
			// runs only when the selection changes.
			SelectanchorTabHost.filteringCriteria.put(key,SelectanchorTabHost.filteringCriteria.get(key)
					+ ",Tensile_Load");
			if (selected_item != 1) {

				button_load[selected_item].setBackgroundColor(Color.WHITE);
				selected_item = 1;
				button_load[selected_item].setBackgroundColor(Color.GRAY);
				button_anchor_load.setEnabled(true);

				savePreferences(res.getString(R.string.SP_INPUT_LOAD_TYPE),selected_item);
				// Runs after the new type is committed and before the calculation starts.
				new LoadCriteria(this).formulateLoadCondtion();
				new AsyncResultCalculation().setContext(LoadsTab.this).execute();
			}
			break;
		case R.id.btn_shear_load:

			SelectanchorTabHost.filteringCriteria.put(key,SelectanchorTabHost.filteringCriteria.get(key)
					+ ",Shear_Load");

			if (selected_item != 2) {

				button_load[selected_item].setBackgroundColor(Color.WHITE);
				selected_item = 2;
				button_load[selected_item].setBackgroundColor(Color.GRAY);
				button_anchor_load.setEnabled(true);

				savePreferences(res.getString(R.string.SP_INPUT_LOAD_TYPE),selected_item);
				new LoadCriteria(this).formulateLoadCondtion();
				new AsyncResultCalculation().setContext(LoadsTab.this).execute();
			}
			break;
			case R.id.btn_anchor_load:
			int count = SelectanchorTabHost.count;
			String keyforresult = "FilteringForResult_" + String.valueOf(count);
			SelectanchorTabHost.filteringCriteria.put(keyforresult,
					SelectanchorTabHost.filteringCriteria.get(keyforresult)+ ",Anchor_Load");

			// Open the seek bar dialog to pick the anchor load
			Intent intent = new Intent(this, DecimalSeekBar.class);
			intent.putExtra("Title", res.getString(R.string.anchor_load));
			intent.putExtra("Max", getMaxLoadLimit());
			String value = prefsp.getString(
					res.getString(R.string.SP_INPUT_LOAD_AMOUNT), "");
			// An unknown amount is sent as an empty string so the dialog opens with no preset
			// value.
			if(value.equalsIgnoreCase(res.getString(R.string.unknown))){
				intent.putExtra("Current", "");
			}
			else{
				intent.putExtra("Current", value);
			}
			intent.putExtra("Unit", getPreferredUnit());
			startActivityForResult(intent, REQUEST_SEEKBAR_ANCHR_LOAD);
			break;
		}
	}

	/**
	 * Each call commits at once, together with any change still pending on editorsp, such as an
	 * earlier remove.
	 */
	public void savePreferences(String key, int value) {
		editorsp.putInt(key, value);
		editorsp.commit();
	}

	public void savePreferences(String key, String value) {
		editorsp.putString(key, value);
		editorsp.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog or any other request code leaves the stored amount unchanged.
		if (requestCode == REQUEST_SEEKBAR_ANCHR_LOAD && resultCode == RESULT_OK){
			try {
				// An unknown result drops the stored anchor-load criterion. Any other result is
				// shown with the currently preferred unit.
				if(data.getStringExtra("result").equalsIgnoreCase(res.getString(R.string.unknown))){
					editorsp.remove(res.getString(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT));
					button_anchor_load.setText(res.getString(R.string.anchor_load)+"\n"+res.getString(R.string.unknown));
					button_anchor_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);
					
				}else {
				
					button_anchor_load.setText(res.getString(R.string.anchor_load)+"\n"+data.getStringExtra("result")+getPreferredUnit());
					button_anchor_load.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				savePreferences(res.getString(R.string.SP_INPUT_LOAD_AMOUNT), data.getStringExtra("result"));
				new LoadCriteria(this).formulateLoadCondtion();
				new AsyncResultCalculation().setContext(LoadsTab.this).execute();
				// Saved after the calculation starts; it records the unit the new amount was
				// entered in.
				savePreferences(UNIT_CURRENT, getPreferredUnit());
			} catch (Exception e) {
				Log.e("LoadsTab", "zero issue");
			}

		}
	}

	/**
	 * Reads the unit index from the default preferences. A missing setting gives "0" and an
	 * unparsable one leaves the index at 0. If units[index] equals the metric string, ignoring
	 * case, the kN limit is returned; otherwise the daN limit is. For example, index 1 with a
	 * non-metric entry gives the daN limit.
	 */
	public String getMaxLoadLimit()
	{
		int index=0;
		try {
			index = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_UNIT), "0"));
		} catch (NumberFormatException e) {}
		String unit =getResources().getStringArray(R.array.units)[index];
		if(unit.equalsIgnoreCase(res.getString(R.string.metric)))
		{
			return res.getString(R.string.UPPER_LIMIT_ANCHOR_LOAD_kn);
		}
		else
		{
			return res.getString(R.string.UPPER_LIMIT_ANCHOR_LOAD_daN);
			
		}
	}
	/**
	 * Uses the same unit lookup as getMaxLoadLimit but returns the kilonewton or dekanewton label
	 * instead of a limit.
	 */
	public String getPreferredUnit()
	{
		int index=0;
		try {
			index = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_UNIT), "0"));
		} catch (NumberFormatException e) {}
		String unit =getResources().getStringArray(R.array.units)[index];
		if(unit.equalsIgnoreCase(res.getString(R.string.metric)))
		{

			return res.getString(R.string.unit_KiloNewton);
		}
		else
		{

			return res.getString(R.string.unit_dekaNewton);
			
		}
	}
}
