/*
 * Shows the plate and anchor-spacing inputs of the anchor selector and turns each choice into two
 * stored values in the private PREF_FILE preferences. The raw input goes under an SP_INPUT key,
 * which LoadPreferences reads on every resume to redraw the buttons. A query fragment goes under
 * an SP_ANCHORS_..._CRIT key in the same file that ResultsCalculator scans. Thickness and spacing
 * are picked in an IntegerSeekBar activity and come back through onActivityResult, while hole size
 * comes from a single-choice dialog. Each change that alters a criterion ends by starting an
 * AsyncResultCalculation, and each input click also appends a field name to the shared
 * filteringCriteria entry of SelectanchorTabHost.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AsyncResultCalculation;
import com.landalia.mobile.anchorselector.uiwidgets.IntegerSeekBar;

public class PlatesTab extends Activity implements View.OnClickListener {
	/**
	 * prefs and editor use the default preferences, while prefsp and editorsp use the private
	 * PREF_FILE that holds both inputs and criteria.
	 */
	SharedPreferences prefs;
	SharedPreferences prefsp;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editorsp;
	ToggleButton button_anchor_plate, button_more_anchor;
	Button button_plate_thickness, button_plate_hole_size;
	Button button_anchor_spacing;
	Resources res;
	Intent seekbarIntent;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * thickness result from the spacing result.
	 */
	private static final int REQUEST_SEEKBAR_PLT_THICK = 103;
	private static final int REQUEST_SEEKBAR_ANCHR_SPACING = 104;
	/**
	 * _value holds the stored input handed to the seek bar as its start value. selectedButton is
	 * the hole-size index last tapped in the dialog; it starts at 0 and only a tap changes it, so
	 * Accept without a tap reuses the previous index.
	 */
	String _value;
	int selectedButton;
	private static final int DIALOG_HOLE_SIZE = 102;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_plates);

		res = getResources();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE), MODE_PRIVATE);
		editorsp = prefsp.edit();

		button_anchor_plate = (ToggleButton) findViewById(R.id.btn_anchor_plate);
		button_plate_hole_size = (Button) findViewById(R.id.btn_plate_hole_size);
		button_plate_thickness = (Button) findViewById(R.id.btn_plate_thickness);

		button_more_anchor = (ToggleButton) findViewById(R.id.btn_more_anchor);
		button_anchor_spacing = (Button) findViewById(R.id.btn_anchor_spacing);

		button_anchor_plate.setOnClickListener(this);
		button_plate_hole_size.setOnClickListener(this);
		button_plate_thickness.setOnClickListener(this);

		button_more_anchor.setOnClickListener(this);
		button_anchor_spacing.setOnClickListener(this);
		
		// Shows the installed version name prefixed with v; if the package lookup fails, the label
		// keeps its layout text.
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
        PackageInfo pinfo;
        try {
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = pinfo.versionName;
		        version_txt.setText("v"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume redraws the buttons from the stored inputs, so values saved
		// while this tab was hidden appear on return.
		LoadPreferences();
	}

	public void onClick(View v) {
		// Read once before the switch, so each branch appends to the entry as it stood at click
		// time. A missing entry makes temp null, which string concatenation writes as the text
		// null.
		String temp = SelectanchorTabHost.filteringCriteria.get("FilteringForResult_" + SelectanchorTabHost.count);

		switch (v.getId()) {

			case R.id.btn_anchor_plate:

				if (button_anchor_plate.isChecked()) {
					button_plate_hole_size.setEnabled(true);
					button_plate_thickness.setEnabled(true);

					savePreferences(res.getString(R.string.SP_INPUT_USING_PLATE), true);

				} else {
					// Both plate fields are appended. The second put rereads the map because temp
					// still holds the value from before the first put.
					SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, temp + "," + "Anchor_Plate_Hole_Size");
					SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, SelectanchorTabHost.filteringCriteria.get("FilteringForResult_" + SelectanchorTabHost.count)
							+ "," + "Anchor_Plate_Thickness");

					// Switching the plate off resets both buttons to their unknown look, drops
					// both plate criteria, and stores an empty thickness and hole-size index 0,
					// which LoadPreferences treats as not set.
					button_plate_hole_size.setText(res.getString(R.string.lbl_hole_size));
					button_plate_hole_size.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);

					button_plate_thickness.setText(res.getString(R.string.plate_thickness));
					button_plate_thickness.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);

					savePreferences(res.getString(R.string.SP_INPUT_USING_PLATE), false);
					button_plate_hole_size.setEnabled(false);
					button_plate_thickness.setEnabled(false);
					editorsp.remove(res.getString(R.string.SP_ANCHORS_PLT_HOLE_SIZE_CRIT));
					editorsp.remove(res.getString(R.string.SP_ANCHORS_PLT_THICK_CRIT));
					editorsp.commit();

					savePreferences(res.getString(R.string.SP_INPUT_PLT_THICK), "");
					savePreferences(res.getString(R.string.SP_INPUT_PLT_HOLE_SIZE), 0);

					// Only the switch-off path recalculates, since only it removes criteria;
					// switching on just enables the buttons and saves the flag.
					new AsyncResultCalculation().setContext(PlatesTab.this).execute();

				}
				break;
			case R.id.btn_anchor_spacing:
				SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, temp + "," + "Anchor_Spacing");
				seekbarIntent = new Intent(PlatesTab.this, IntegerSeekBar.class);
				seekbarIntent.putExtra("Title", res.getString(R.string.anchor_spacing));
				seekbarIntent.putExtra("Max", res.getString(R.string.UPPER_LIMIT_ANCHOR_SPACING));

				_value = prefsp.getString(res.getString(R.string.SP_INPUT_ANCHOR_SPACING), "");

				// A stored unknown value is sent as an empty Current so the seek bar opens without
				// a value; Max is the upper-limit text from resources.
				if (_value.equalsIgnoreCase(res.getString(R.string.unknown))) {
					seekbarIntent.putExtra("Current", "");
				} else {
					seekbarIntent.putExtra("Current", _value);
				}
				seekbarIntent.putExtra("Unit", res.getString(R.string.Millimetre));
				startActivityForResult(seekbarIntent, REQUEST_SEEKBAR_ANCHR_SPACING);
				break;
			case R.id.btn_more_anchor:

				// Switching on only enables the spacing button. Switching off clears its label,
				// criterion and stored input, in the same way as the plate branch.
				if (button_more_anchor.isChecked()) {
					button_anchor_spacing.setEnabled(true);
					savePreferences(res.getString(R.string.SP_INPUT_MRE_THN_ONE_ANCHR), true);
				} else {
					SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, temp + "," + "Anchor_Spacing");
					button_anchor_spacing.setText(res.getString(R.string.anchor_spacing));
					button_anchor_spacing.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);

					savePreferences(res.getString(R.string.SP_INPUT_MRE_THN_ONE_ANCHR), false);
					button_anchor_spacing.setEnabled(false);
					editorsp.remove(res.getString(R.string.SP_ANCHORS_ANCHR_SPACING_CRIT));
					editorsp.commit();

					savePreferences(res.getString(R.string.SP_INPUT_ANCHOR_SPACING), "");

				}
				(new LoadCriteria(this)).formulateLoadCondtion();
				// Runs for both toggle states, after LoadCriteria.formulateLoadCondtion, so
				// results follow the switch whether it was turned on or off.
				new AsyncResultCalculation().setContext(PlatesTab.this).execute();
				break;
			case R.id.btn_plate_hole_size:
				SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, temp + "," + "Anchor_Plate_Hole_Size");
				// The Activity builds this dialog through onCreateDialog on first use and reuses
				// that instance on later calls.
				showDialog(DIALOG_HOLE_SIZE);
				break;
			case R.id.btn_plate_thickness:
				SelectanchorTabHost.filteringCriteria.put("FilteringForResult_" + SelectanchorTabHost.count, temp + "," + "Anchor_Plate_Thickness");
				seekbarIntent = new Intent(PlatesTab.this, IntegerSeekBar.class);
				seekbarIntent.putExtra("Title", res.getString(R.string.plate_thickness));
				seekbarIntent.putExtra("Max", res.getString(R.string.UPPER_LIMIT_PLATE_THICKNESS));

				_value = prefsp.getString(res.getString(R.string.SP_INPUT_PLT_THICK), "");

				if (_value.equalsIgnoreCase(res.getString(R.string.unknown))) {
					seekbarIntent.putExtra("Current", "");
				} else {
					seekbarIntent.putExtra("Current", _value);
				}
				seekbarIntent.putExtra("Unit", res.getString(R.string.Millimetre));
				startActivityForResult(seekbarIntent, REQUEST_SEEKBAR_PLT_THICK);
				break;
		}
	}

	/**
	 * Builds the hole-size chooser. Accept shows the picked item on the button, saves its index,
	 * sets or removes the hole-size criterion, and recalculates; Cancel changes nothing.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
			case DIALOG_HOLE_SIZE:
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.lbl_hole_size).setSingleChoiceItems(R.array.plate_hole_size_list, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						selectedButton = item;
					}
				}).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						button_plate_hole_size.setText(res.getString(R.string.lbl_hole_size) + "\n" + res.getStringArray(R.array.plate_hole_size_list)[selectedButton]);
						button_plate_hole_size.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

						// Index 0 is handled as no choice: the text just set is replaced by the
						// plain label with the unknown icon, and the criterion is removed.
						if (selectedButton == 0) {
							button_plate_hole_size.setText(res.getString(R.string.lbl_hole_size));
							button_plate_hole_size.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);
							editorsp.remove(res.getString(R.string.SP_ANCHORS_PLT_HOLE_SIZE_CRIT));
						} else {
							// The criterion is DFix= followed by the picked item with its
							// Millimetre text replaced by the Empty resource. This put, or the
							// removal above, is committed by the savePreferences call that
							// follows.
							String total = "DFix=" + res.getStringArray(R.array.plate_hole_size_list)[selectedButton].replace(res.getString(R.string.Millimetre), res.getString(R.string.Empty));
							editorsp.putString(res.getString(R.string.SP_ANCHORS_PLT_HOLE_SIZE_CRIT), total);
						}
						savePreferences(res.getString(R.string.SP_INPUT_PLT_HOLE_SIZE), selectedButton);

						new AsyncResultCalculation().setContext(PlatesTab.this).execute();

					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				dialog = builder.create();
				return dialog;
			default:
				return null;
		}
	}

	// Save preferences //////////////////////////////////////////////////
	public void savePreferences(String attribute, int value) {
		// Every overload commits at once, which also commits any put or remove still pending on
		// editorsp.
		editorsp.putInt(attribute, value);
		editorsp.commit();
	}

	public void savePreferences(String attribute, String value) {
		editorsp.putString(attribute, value);
		editorsp.commit();
	}

	public void savePreferences(String attribute, boolean value) {
		editorsp.putBoolean(attribute, value);
		editorsp.commit();
	}

	// Load preferences /////////////////////////////////////////////////////////

	public void LoadPreferences() {
		int data;
		String data_string;
		boolean data_boolean;
		data_boolean = prefsp.getBoolean(res.getString(R.string.SP_INPUT_USING_PLATE), false);
		if (data_boolean == true) {
			button_anchor_plate.setChecked(true);

			button_plate_hole_size.setEnabled(true);

			data = prefsp.getInt(res.getString(R.string.SP_INPUT_PLT_HOLE_SIZE), 0);
			if (data != 0) {
				// data indexes plate_hole_size_list directly, the same index the dialog saved.
				button_plate_hole_size.setText(res.getString(R.string.lbl_hole_size) + "\n" + res.getStringArray(R.array.plate_hole_size_list)[data]);
				button_plate_hole_size.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			button_plate_thickness.setEnabled(true);
			// Thickness defaults to the unknown text and spacing to an empty string; both defaults
			// fail the check below and leave the label unchanged.
			data_string = prefsp.getString(res.getString(R.string.SP_INPUT_PLT_THICK), res.getString(R.string.unknown));
			if (!(data_string.equalsIgnoreCase(res.getString(R.string.Empty))) && !(data_string.equalsIgnoreCase(res.getString(R.string.unknown)))) {
				button_plate_thickness.setText(res.getString(R.string.plate_thickness) + "\n" + data_string + res.getString(R.string.Millimetre));
				button_plate_thickness.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
		}

		data_boolean = prefsp.getBoolean(res.getString(R.string.SP_INPUT_MRE_THN_ONE_ANCHR), false);
		if (data_boolean == true) {
			button_more_anchor.setChecked(true);

			button_anchor_spacing.setEnabled(true);
			data_string = prefsp.getString(res.getString(R.string.SP_INPUT_ANCHOR_SPACING), "");
			if (!(data_string.equalsIgnoreCase(res.getString(R.string.Empty))) && !(data_string.equalsIgnoreCase(res.getString(R.string.unknown)))) {
				button_anchor_spacing.setText(res.getString(R.string.anchor_spacing) + "\n" + data_string + res.getString(R.string.Millimetre));
				button_anchor_spacing.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				button_anchor_spacing.setText(res.getString(R.string.anchor_spacing));
				button_anchor_spacing.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);
			}
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			case REQUEST_SEEKBAR_PLT_THICK:
				try {

					if (resultCode == RESULT_OK) {
						// An unknown result removes the thickness criterion. Any other value, for
						// example 10, becomes " TFixMax>=10 AND TFixMin<=10 " with spaces around
						// it, committed by the savePreferences call below.
						if (intent.getStringExtra("result").equalsIgnoreCase(res.getString(R.string.unknown))) {

							editorsp.remove(res.getString(R.string.SP_ANCHORS_PLT_THICK_CRIT));
							button_plate_thickness.setText(res.getString(R.string.plate_thickness));
							button_plate_thickness.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);

						} else {
							String total = "TFixMax>=" + intent.getStringExtra("result") + " " + "AND" + " " + "TFixMin<=" + intent.getStringExtra("result");
							editorsp.putString(res.getString(R.string.SP_ANCHORS_PLT_THICK_CRIT), " " + total + " ");

							button_plate_thickness.setText(res.getString(R.string.plate_thickness) + "\n" + intent.getStringExtra("result") + res.getString(R.string.Millimetre));
							button_plate_thickness.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}

					}
					// Runs whatever resultCode was. Any exception in this block, such as from a
					// null intent, is swallowed, which skips the save and the recalculation.
					savePreferences(res.getString(R.string.SP_INPUT_PLT_THICK), intent.getStringExtra("result"));

					new AsyncResultCalculation().setContext(PlatesTab.this).execute();

				} catch (Exception e) {
				}
				break;
			case REQUEST_SEEKBAR_ANCHR_SPACING:
				try {

					if (resultCode == RESULT_OK) {

						// An unknown result removes the spacing criterion; a value such as 80
						// becomes " SMin<=80 ". Unlike thickness, saving and recalculating happen
						// only on RESULT_OK.
						if (intent.getStringExtra("result").equalsIgnoreCase(res.getString(R.string.unknown))) {

							editorsp.remove(res.getString(R.string.SP_ANCHORS_ANCHR_SPACING_CRIT));
							button_anchor_spacing.setText(res.getString(R.string.anchor_spacing));
							button_anchor_spacing.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unknown, 0);

						} else {
							String total = "SMin<=" + intent.getStringExtra("result");
							editorsp.putString(res.getString(R.string.SP_ANCHORS_ANCHR_SPACING_CRIT), " " + total + " ");

							button_anchor_spacing.setText(res.getString(R.string.anchor_spacing) + "\n" + intent.getStringExtra("result") + res.getString(R.string.Millimetre));
							button_anchor_spacing.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}

						savePreferences(res.getString(R.string.SP_INPUT_ANCHOR_SPACING), intent.getStringExtra("result"));
						(new LoadCriteria(this)).formulateLoadCondtion();
						new AsyncResultCalculation().setContext(PlatesTab.this).execute();
					}
				} catch (Exception e) {
				}
				break;
		}
	}

}
