/*
 * Activity for a tab with two groups of three mutually exclusive buttons (setting and gender) and
 * an approval toggle. Each click appends a tag to the shared static map
 * SelectanchorTabHost.filteringCriteria under a key built from SelectanchorTabHost.count. It then
 * stores the chosen index and a criterion fragment in a private preference file and starts an
 * AsyncResultCalculation. onResume paints every button white, then LoadPreferences reads the
 * stored indexes back and paints the chosen buttons gray. The stored index must stay between 0 and
 * 2 because it is used directly as an array index.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AsyncResultCalculation;

public class OthersTab extends Activity implements android.view.View.OnClickListener{

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Private preference file that holds the button indexes, the approval flag and the criterion
	 * fragments; every write in this class goes through editorsp.
	 */
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;

	Resources res;
	Button[] button_Setting;
	Button[] button_gender;
	ToggleButton button_need_approval;

	/**
	 * Index of the gray button in each group: 0 is the "i didn't know" button, 1 and 2 are the
	 * specific choices, matching the array order set in onCreate.
	 */
	int selected_item_setting = 0;
	int selected_item_gender = 0 ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_others);
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();

		prefsp = this.getSharedPreferences(res.getString(R.string.PREF_FILE), Context.MODE_PRIVATE);
		editorsp = prefsp.edit();

		//get buttons
		button_Setting = new Button[3];
		button_gender = new Button[3];

		// Array positions must match the indexes written to SP_INPUT_SETTING and SP_INPUT_GENDER,
		// since LoadPreferences uses the stored value as an index into these arrays.
		button_Setting[0] = (Button) findViewById(R.id.btn_idk1);
		button_Setting[1] = (Button) findViewById(R.id.btn_pre_setting);
		button_Setting[2] = (Button) findViewById(R.id.btn_through_setting);
		button_gender[0] = (Button) findViewById(R.id.btn_idk2);
		button_gender[1] = (Button) findViewById(R.id.btn_male);
		button_gender[2] = (Button) findViewById(R.id.btn_female);
		button_need_approval = (ToggleButton) findViewById(R.id.btn_need_approval);

		//add listeners
		button_Setting[0].setOnClickListener(OthersTab.this);
		button_Setting[1].setOnClickListener(OthersTab.this);
		button_Setting[2].setOnClickListener(OthersTab.this);
		button_gender[0].setOnClickListener(OthersTab.this);
		button_gender[1].setOnClickListener(OthersTab.this);
		button_gender[2].setOnClickListener(OthersTab.this);
		button_need_approval.setOnClickListener(OthersTab.this);

		TextView version_txt = (TextView) findViewById(R.id.version_txt);
		String version = "";
		try {
			version = OthersTab.this.getPackageManager().
					getPackageInfo(this.getPackageName(),0).versionName;
			// Prefixes the package's versionName, so "1.2" is shown as "v1.2"; if the package
			// lookup throws, the text view is left unchanged.
			version = "v" + version;
			version_txt.setText(version);
		} 
		catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Clears all six buttons first because LoadPreferences only paints the selected buttons
		// gray and never resets the others.
		this.setBackGroundColorForallButtons(Color.WHITE);
		LoadPreferences();
	}


	public void setBackGroundColorForallButtons(int col){
		button_gender[0].setBackgroundColor(col);
		button_gender[1].setBackgroundColor(col);
		button_gender[2].setBackgroundColor(col);
		button_Setting[0].setBackgroundColor(col);
		button_Setting[1].setBackgroundColor(col);
		button_Setting[2].setBackgroundColor(col);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Key is shared with SelectanchorTabHost, so with count 3 every click in this tab appends
		// to the entry "FilteringForResult_3".
		String isolatedkey = "FilteringForResult_"+SelectanchorTabHost.count;
		String depend="";
		switch (id) {
		// for pre-setting
		case R.id.btn_pre_setting:
			// The append happens before the change check below, so tapping the button that is
			// already selected still adds another ",Pre_Setting" to the entry.
			depend= SelectanchorTabHost.filteringCriteria.get(isolatedkey);
			depend+=",Pre_Setting";
			SelectanchorTabHost.filteringCriteria.put(isolatedkey, depend);

			// A repeat tap on the selected button skips the repaint, the preference write and the
			// recalculation.
			if (this.selected_item_setting != 1){
				// Clears the old button before moving the index; switching from 2 to 1 paints
				// button_Setting[2] white and button_Setting[1] gray.
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.WHITE);
				selected_item_setting = 1;
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.GRAY);
				// This putString is staged on editorsp and written to the file by the commit
				// inside savePreferences, so it must come before that call.
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_SETTING_CRIT)," Presetting=1 ");
				savePreferences(res.getString(R.string.SP_INPUT_SETTING),this.selected_item_setting);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}

			break;

			// for  'through-setting'
		case R.id.btn_through_setting:
			depend= SelectanchorTabHost.filteringCriteria.get(isolatedkey);
			depend+=",Through_Setting";
			SelectanchorTabHost.filteringCriteria.put(isolatedkey, depend);

			if (this.selected_item_setting != 2){
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.WHITE);
				selected_item_setting = 2;
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.GRAY);
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_SETTING_CRIT)," ThroughFastening=1 ");
				savePreferences(res.getString(R.string.SP_INPUT_SETTING),this.selected_item_setting);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}
			break;

			// for 'i didn't know' setting
		case R.id.btn_idk1:
			// The "i didn't know" choice adds no tag to the filtering map and removes the stored
			// criterion rather than writing an empty one.
			if (this.selected_item_setting != 0){
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.WHITE);
				selected_item_setting = 0;
				this.button_Setting[selected_item_setting].setBackgroundColor(Color.GRAY);
				editorsp.remove(res.getString(R.string.SP_SUBFAMILY_SETTING_CRIT));
				savePreferences(res.getString(R.string.SP_INPUT_SETTING),this.selected_item_setting);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}
			break;

			// for 'male'
		case R.id.btn_male:
			depend= SelectanchorTabHost.filteringCriteria.get(isolatedkey);
			depend+=",Male";
			SelectanchorTabHost.filteringCriteria.put(isolatedkey, depend);

			if (this.selected_item_gender != 1){
				this.button_gender[selected_item_gender].setBackgroundColor(Color.WHITE);
				selected_item_gender = 1;
				this.button_gender[selected_item_gender].setBackgroundColor(Color.GRAY);
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_GENDER_CRIT)," MaleFemale='M' ");
				savePreferences(res.getString(R.string.SP_INPUT_GENDER),this.selected_item_gender);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}
			break;

			// for 'female'
		case R.id.btn_female:
			depend= SelectanchorTabHost.filteringCriteria.get(isolatedkey);
			depend+=",Female";
			SelectanchorTabHost.filteringCriteria.put(isolatedkey, depend);

			if (this.selected_item_gender != 2){
				this.button_gender[selected_item_gender].setBackgroundColor(Color.WHITE);
				selected_item_gender = 2;
				this.button_gender[selected_item_gender].setBackgroundColor(Color.GRAY);
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_GENDER_CRIT)," MaleFemale='F' ");
				savePreferences(res.getString(R.string.SP_INPUT_GENDER),this.selected_item_gender);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}
			break;

			// for 'i didn't know' gender
		case R.id.btn_idk2:
			if (this.selected_item_gender != 0){
				this.button_gender[selected_item_gender].setBackgroundColor(Color.WHITE);
				selected_item_gender = 0;
				this.button_gender[selected_item_gender].setBackgroundColor(Color.GRAY);
				editorsp.remove(res.getString(R.string.SP_SUBFAMILY_GENDER_CRIT));
				savePreferences(res.getString(R.string.SP_INPUT_GENDER),this.selected_item_gender);
				new AsyncResultCalculation().setContext(OthersTab.this).execute();
			}
			break;

			//for need_approval check-button 
		case R.id.btn_need_approval:
			depend= SelectanchorTabHost.filteringCriteria.get(isolatedkey);
			depend+=",Need_Approval";
			SelectanchorTabHost.filteringCriteria.put(isolatedkey, depend);
			// A ToggleButton flips its checked state before onClick runs, so isChecked already
			// reflects the new state.
			if(button_need_approval.isChecked())
			{
				// Turning the toggle on only stores the flag; this branch writes no
				// SP_SUBFAMILY_APPROVAL_CRIT value.
				savePreferences(res.getString(R.string.SP_INPUT_APPROVAL),true);
			}
			else
			{
				// The removal is staged and then written by the commit in the following
				// savePreferences call.
				editorsp.remove(res.getString(R.string.SP_SUBFAMILY_APPROVAL_CRIT));
				savePreferences(res.getString(R.string.SP_INPUT_APPROVAL),false);
			}
			// Unlike the button groups, every tap on the toggle triggers a recalculation, even
			// when it is switched off.
			new AsyncResultCalculation().setContext(OthersTab.this).execute();
			break;
		}

	}



	/**
	 * @param key --> the key.
	 * @param value, the value to save associated with key.
	 */
	public void savePreferences(String key, int value) {
		// commit writes synchronously and also writes any criterion edits staged on the same
		// editor by onClick.
		editorsp.putInt(key, value);
		editorsp.commit();
	}

	public void savePreferences(String key, boolean val)
	{
		editorsp.putBoolean(key,val);
		editorsp.commit();
	}
	public void LoadPreferences()
	{
		// for need_approval button
		boolean needapproval = prefsp.getBoolean(res.getString(R.string.SP_INPUT_APPROVAL), false);

		// When iS_Aprroval_Required is false or missing, the toggle is disabled and forced off,
		// and the stored approval flag is reset to false.
		boolean lock = prefsp.getBoolean(res.getString(R.string.iS_Aprroval_Required), false);
		if(!lock)
		{
			button_need_approval.setChecked(false);
			button_need_approval.setEnabled(false);
			savePreferences(res.getString(R.string.SP_INPUT_APPROVAL), false);
		}
		else
		{
			button_need_approval.setEnabled(true);
			// Restores the user's last state only when approval is allowed; the default is
			// unchecked.
			button_need_approval.setChecked(needapproval);
		}

		// for settings buttons

		this.selected_item_setting = prefsp.getInt(res.getString(R.string.SP_INPUT_SETTING), 0);
		this.button_Setting[this.selected_item_setting].setBackgroundColor(Color.GRAY);

		// for genders
		this.selected_item_gender = prefsp.getInt(res.getString(R.string.SP_INPUT_GENDER), 0);
		this.button_gender[this.selected_item_gender].setBackgroundColor(Color.GRAY);
	}	
}
