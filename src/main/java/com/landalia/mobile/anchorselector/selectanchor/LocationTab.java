/*
 * Shows a tab of five buttons that set environment, base material, location, material thickness
 * and distance to edge, each labelled with a title, its current value and an icon. The first three
 * open single-choice dialogs built in onCreateDialog. The last two start IntegerSeekBar and handle
 * its result in onActivityResult. Every choice goes through the one shared editor of the named
 * preference file, both as a raw input (an index or a value) that LoadPreferences reads back on
 * each resume and as a filter criterion string, and then a new AsyncResultCalculation runs. Each
 * click also appends a label to the current entry of SelectanchorTabHost.filteringCriteria.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AsyncResultCalculation;
import com.landalia.mobile.anchorselector.uiwidgets.IntegerSeekBar;

import java.util.Arrays;

/**
 * Registers itself as the click listener of all five buttons, so onClick dispatches on the view
 * id.
 */
public class LocationTab extends Activity implements View.OnClickListener {
	/**
	 * Ids passed to showDialog. The framework builds each dialog once through onCreateDialog and
	 * reuses it on later calls, so its checked item stays where it was last left while this
	 * activity lives.
	 */
	private static final int DIALOG_ENVIRONMENT = 0;
	private static final int DIALOG_BASE_MATERIAL = 1;
	private static final int DIALOG_LOCATION = 2;
	/**
	 * prefs and editor belong to the default preferences. prefsp and editorsp belong to the file
	 * named by PREF_FILE, which holds every input and criterion this tab writes.
	 */
	SharedPreferences prefs, prefsp;
	/**
	 * editorsp is created once and reused, so put and remove calls stay pending until the next
	 * commit, which savePreferences issues.
	 */
	SharedPreferences.Editor editor, editorsp;
	Button env_button, base_mat_button, loc_button, mat_thick_button,
			distance_to_edge_button;
	/**
	 * Scratch holder for the drawable id looked up for whichever button is being updated.
	 */
	int imgId;
	Resources res;
	Intent seekbarIntent;
	/**
	 * Request codes that let onActivityResult tell which seekbar result came back.
	 */
	private static final int REQUEST_SEEKBAR_MAT_THICK = 101;
	private static final int REQUEST_SEEKBAR_DIST_TO_EDGE = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_location);
		res = getResources();
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE),
				MODE_PRIVATE);

		editorsp = prefsp.edit();
 
		this.env_button = (Button) this.findViewById(R.id.env_but);
		this.base_mat_button = (Button) this.findViewById(R.id.base_but);
		this.mat_thick_button = (Button) this.findViewById(R.id.mat_thick_but);
		this.loc_button = (Button) this.findViewById(R.id.loc_but);
		this.distance_to_edge_button = (Button) this
				.findViewById(R.id.dis_to_edge_but);
		this.env_button.setOnClickListener(this);
		this.base_mat_button.setOnClickListener(this);
		this.mat_thick_button.setOnClickListener(this);
		this.loc_button.setOnClickListener(this);
		this.distance_to_edge_button.setOnClickListener(this);

		TextView version_txt = (TextView)findViewById(R.id.version_txt);
		try {
			// Shows the installed version name prefixed with v. If the lookup of this app's own
			// package fails, the label keeps its layout text.
			version_txt.setText("v"+ this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onActivityResult when coming back from the seekbar, and whenever the tab is
		// shown again, so the labels reflect what was last committed to prefsp.
		LoadPreferences();

	}

	@Override
	public void onClick(View v) {
		// Key of the criteria entry for the current round, e.g. count 3 gives
		// FilteringForResult_3. Each case below appends a comma and a label, so repeated clicks
		// append repeated labels.
		String filtering = "FilteringForResult_"
				+ String.valueOf(SelectanchorTabHost.count);
		switch (v.getId()) {
		case R.id.env_but:
			// showDialog returns at once, so the label below is appended whether the user later
			// accepts or cancels.
			showDialog(DIALOG_ENVIRONMENT);
			SelectanchorTabHost.filteringCriteria.put(
					filtering,
					SelectanchorTabHost.filteringCriteria.get(filtering)
							+ ","+"Environment");
			break;
		case R.id.base_but:
			showDialog(DIALOG_BASE_MATERIAL);
			SelectanchorTabHost.filteringCriteria.put(
					filtering,
					SelectanchorTabHost.filteringCriteria.get(filtering)
							+ ","+"Base Material");
			break;
		case R.id.loc_but:
			showDialog(DIALOG_LOCATION);
			SelectanchorTabHost.filteringCriteria.put(
					filtering,
					SelectanchorTabHost.filteringCriteria.get(filtering)
							+ ","+"Location");
			break;
		case R.id.mat_thick_but:
			SelectanchorTabHost.filteringCriteria.put(
					filtering,
					SelectanchorTabHost.filteringCriteria.get(filtering)
							+ ","+"Material Thickness");
			// Extras for IntegerSeekBar: Title, Max (passed as the string resource value), Type,
			// Current and Unit.
			seekbarIntent = new Intent(this, IntegerSeekBar.class);
			seekbarIntent.putExtra("Title",
					res.getString(R.string.title_material_thickness));
			seekbarIntent.putExtra("Max",
					res.getString(R.string.UPPER_LIMIT_MAT_THICK));
			seekbarIntent.putExtra("Type", "Material Thickness");
			String currentValue = prefsp.getString(
					res.getString(R.string.SP_INPUT_MAT_THICK), "");
			// A stored unknown value is passed as an empty Current, so the seekbar gets no
			// starting value rather than the word itself.
			if (currentValue.equalsIgnoreCase(res.getString(R.string.unknown))) {
				seekbarIntent.putExtra("Current", "");
			} else {
				seekbarIntent.putExtra("Current", currentValue);
			}
			seekbarIntent.putExtra("Unit", res.getString(R.string.Millimetre));

			startActivityForResult(seekbarIntent, REQUEST_SEEKBAR_MAT_THICK);

			break;
		case R.id.dis_to_edge_but:
			SelectanchorTabHost.filteringCriteria.put(
					filtering,
					SelectanchorTabHost.filteringCriteria.get(filtering)
							+ ","+"Distance To Edge");
			// Same flow as material thickness, with the edge-distance title, upper limit and
			// preference key.
			seekbarIntent = new Intent(this, IntegerSeekBar.class);
			seekbarIntent.putExtra("Title",
					res.getString(R.string.title_distance_to_edge));
			seekbarIntent.putExtra("Max",
					res.getString(R.string.UPPER_LIMIT_DTE));
			seekbarIntent.putExtra("Type", "Distance to Edge");
			String currentValueDTE = prefsp.getString(
					res.getString(R.string.SP_INPUT_DTE), "");
			if (currentValueDTE
					.equalsIgnoreCase(res.getString(R.string.unknown))) {
				seekbarIntent.putExtra("Current", "");
			} else {
				seekbarIntent.putExtra("Current", currentValueDTE);
			}
			seekbarIntent.putExtra("Unit", res.getString(R.string.Millimetre));
			startActivityForResult(seekbarIntent, REQUEST_SEEKBAR_DIST_TO_EDGE);

			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each accept handler updates its button's text and icon, stores or clears a criterion,
		// saves the chosen index and recalculates. Cancel handlers do nothing.
		switch (id) {
		case DIALOG_ENVIRONMENT:

			// Position 0 is checked at creation, so getCheckedItemPosition in the accept handler
			// always yields a real index.
			return new AlertDialog.Builder(this)
					.setTitle(R.string.title_environment)
					.setSingleChoiceItems(R.array.environment, 0, null)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// selectedPos indexes environment, environment_img and
									// conditions_env in parallel, so these three arrays must share
									// length and order.
									int selectedPos = ((AlertDialog) dialog)
											.getListView()
											.getCheckedItemPosition();

									env_button.setText(getResources().getString(
											R.string.title_environment)
											+ "\n"
											+ getResources()
													.getStringArray(
															R.array.environment)[selectedPos]);
									Log.d("img", res.getString(R.string.Drawable)+res.getStringArray(R.array.environment)[selectedPos]);
									// The name from environment_img is lowercased and looked up
									// under the resource type named by the Drawable string.
									// getIdentifier returns 0 when nothing matches, which leaves
									// the button without an icon.
									imgId = res.getIdentifier(res
											.getStringArray(
													R.array.environment_img)[selectedPos]
											.toLowerCase(),
											res.getString(R.string.Drawable),
											getApplicationContext()
													.getPackageName());
									env_button.setCompoundDrawablesWithIntrinsicBounds(
											0, 0, imgId, 0);

									// Position 0 clears the environment criterion, so environment
									// does not filter. Any other position stores the matching
									// conditions_env entry.
									if (selectedPos == 0) {
										editorsp.remove(res
												.getString(R.string.SP_SUBFAMILY_ENV_CRIT));

									} else {
										editorsp.putString(
												res.getString(R.string.SP_SUBFAMILY_ENV_CRIT),
												res.getStringArray(R.array.conditions_env)[selectedPos]);
									}
									// This commit also writes the criterion put or remove just
									// made, since both go through editorsp.
									savePreferences(res
											.getString(R.string.SP_INPUT_ENV),
											selectedPos);

									// Recalculates with the updated criteria. A new task is built
									// each time.
									new AsyncResultCalculation().setContext(
											LocationTab.this).execute();
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked No */
								}
							}).create();
		case DIALOG_BASE_MATERIAL:

			return new AlertDialog.Builder(this)
					.setTitle(R.string.title_base_material)
					.setSingleChoiceItems(R.array.base_material, 0, null)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									int selectedPos;
									/* User clicked Yes */
									selectedPos = ((AlertDialog) dialog)
											.getListView()
											.getCheckedItemPosition();

									// base_material, base_material_img and
									// conditions_base_material are indexed by the same position
									// and must stay aligned.
									base_mat_button
											.setText(res.getString(R.string.title_base_material)
													+ "\n"
													+ res.getStringArray(R.array.base_material)[selectedPos]);

									imgId = res.getIdentifier(
											res.getStringArray(R.array.base_material_img)[selectedPos]
													.toLowerCase(),
											res.getString(R.string.Drawable),
											getApplicationContext()
													.getPackageName());
									base_mat_button
											.setCompoundDrawablesWithIntrinsicBounds(
													0, 0, imgId, 0);

									// As with environment, position 0 removes the base material
									// criterion instead of storing one.
									if (selectedPos == 0) {
										editorsp.remove(res
												.getString(R.string.SP_ANCHORS_BASE_MAT_CRIT));

									} else {
										editorsp.putString(
												res.getString(R.string.SP_ANCHORS_BASE_MAT_CRIT),
												res.getStringArray(R.array.conditions_base_material)[selectedPos]);
									}
									savePreferences(res
											.getString(R.string.SP_INPUT_BASE_MAT),
											selectedPos);
									// APPROVAL_REQ_BASE_MATERIAL lists positions as decimal
									// strings. E.g. if it holds "3" and the user picks position 3,
									// the approval flag becomes true. Otherwise it is set false.
									if (Arrays
											.asList(res
													.getStringArray(R.array.APPROVAL_REQ_BASE_MATERIAL))
											.contains(
													Integer.toString(selectedPos))) {
										editorsp.putBoolean(
												res.getString(R.string.iS_Aprroval_Required),
												true);
									} else {
										editorsp.putBoolean(
												res.getString(R.string.iS_Aprroval_Required),
												false);
									}
									// Needed because the approval flag was put after
									// savePreferences had already committed.
									editorsp.commit();

									editor.commit();

									new AsyncResultCalculation().setContext(
											LocationTab.this).execute();

								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked No */
								}
							}).create();
		case DIALOG_LOCATION:

			return new AlertDialog.Builder(this)
					.setTitle(R.string.title_location)
					.setSingleChoiceItems(R.array.location, 0, null)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									int selectedPos;
									/* User clicked Yes */
									selectedPos = ((AlertDialog) dialog)
											.getListView()
											.getCheckedItemPosition();

									loc_button.setText(res
											.getString(R.string.title_location)
											+ "\n"
											+ res.getStringArray(R.array.location)[selectedPos]);
									imgId = res.getIdentifier(res
											.getStringArray(
													R.array.location_img)[selectedPos]
											.toLowerCase(), res
											.getString(R.string.Drawable),
											getApplicationContext()
													.getPackageName());
									loc_button
											.setCompoundDrawablesWithIntrinsicBounds(
													0, 0, imgId, 0);
									// Unlike environment and base material, every location
									// position, 0 included, stores a criterion, so this key is
									// never removed here.
									editorsp.putString(
											res.getString(R.string.SP_ANCHORS_LOCATION_CRIT),
											res.getStringArray(R.array.conditions_location)[selectedPos]);
									// The commit inside savePreferences also writes the location
									// criterion put just above.
									savePreferences(
											res.getString(R.string.SP_INPUT_LOCATION),
											selectedPos);
									new AsyncResultCalculation().setContext(
											LocationTab.this).execute();
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked No */
								}
							}).create();
		}
		// Ids other than the three dialog constants get no dialog.
		return null;
	}

	/**
	 * Rebuilds all five buttons from prefsp. Stored positions default to 0 and must be in range
	 * for each choice's name and image arrays, or the array access throws.
	 */
	public void LoadPreferences() {
		// Load Environment Preference
		int env_pos = prefsp.getInt(res.getString(R.string.SP_INPUT_ENV), 0);
		env_button.setText(getResources().getString(R.string.title_environment)
				+ "\n" + getResources().getStringArray(R.array.environment)[env_pos]);
		// Same name lookup as in the dialog handlers. A missing image gives id 0 and no icon.
		imgId = res.getIdentifier(
				res.getStringArray(R.array.environment_img)[env_pos]
						.toLowerCase(), res.getString(R.string.Drawable),
				getApplicationContext().getPackageName());
		env_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);

		// Load Base Material Preference
		int base_pos = prefsp.getInt(res.getString(R.string.SP_INPUT_BASE_MAT), 0);
		base_mat_button.setText(res.getString(R.string.title_base_material)
				+ "\n" + res.getStringArray(R.array.base_material)[base_pos]);
		imgId = res.getIdentifier(
				res.getStringArray(R.array.base_material_img)[base_pos]
						.toLowerCase(), res.getString(R.string.Drawable),
				getApplicationContext().getPackageName());
		base_mat_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);

		// Load Location Preference
		int loc_pos = prefsp.getInt(res.getString(R.string.SP_INPUT_LOCATION), 0);
		loc_button.setText(res.getString(R.string.title_location) + "\n"
				+ res.getStringArray(R.array.location)[loc_pos]);
		imgId = res.getIdentifier(res.getStringArray(R.array.location_img)[loc_pos]
				.toLowerCase(), res.getString(R.string.Drawable),
				getApplicationContext().getPackageName());
		loc_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);

		// Load Material Thickness Preference
		String mat_thic = prefsp.getString(
				res.getString(R.string.SP_INPUT_MAT_THICK), "");
		// A value matching the Empty or unknown string shows unknown with the unknown icon.
		// Anything else is shown as the stored number followed by the millimetre unit, with the
		// icon cleared.
		if (mat_thic.equalsIgnoreCase(res.getString(R.string.Empty))
				|| mat_thic.equalsIgnoreCase(res.getString(R.string.unknown))) {
			mat_thick_button.setText(res
					.getString(R.string.title_material_thickness)
					+ "\n"
					+ res.getString(R.string.unknown));
			mat_thick_button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unknown, 0);
		} else {
			mat_thick_button.setText(res
					.getString(R.string.title_material_thickness)
					+ "\n"
					+ mat_thic
					+ res.getString(R.string.Millimetre));
			mat_thick_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Load Distance To Edge Preference
		String dis_to_edge = prefsp.getString(
				res.getString(R.string.SP_INPUT_DTE), "");
		// Same rule as material thickness, applied to the stored distance to edge.
		if (dis_to_edge.equalsIgnoreCase(res.getString(R.string.Empty))
				|| dis_to_edge.equalsIgnoreCase(res.getString(R.string.unknown))) {
			distance_to_edge_button.setText(res
					.getString(R.string.title_distance_to_edge)
					+ "\n"
					+ res.getString(R.string.unknown));
			distance_to_edge_button.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.unknown, 0);
		} else {
			distance_to_edge_button.setText(res
					.getString(R.string.title_distance_to_edge)
					+ "\n" + dis_to_edge + res.getString(R.string.Millimetre));
			distance_to_edge_button.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0);
		}
	}

	/**
	 * Commits every pending change on editorsp, not only this key, so callers rely on it to write
	 * earlier put and remove calls.
	 */
	public void savePreferences(String key, int value) {
		editorsp.putInt(key, value);
		editorsp.commit();
	}

	/**
	 * String overload used for the seekbar results. It likewise commits everything pending on
	 * editorsp.
	 */
	public void savePreferences(String key, String value) {
		editorsp.putString(key, value);
		editorsp.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cases turn the seekbar's result extra into a padded criterion, update the button,
		// save the raw result and recalculate.
		switch (requestCode) {
		case REQUEST_SEEKBAR_MAT_THICK:
			// Other result codes, such as backing out of the seekbar, leave the stored values and
			// the button unchanged.
			if (resultCode == RESULT_OK) {
				// If data or its result extra is missing, the NullPointerException is caught below
				// and ignored, so nothing is saved and no recalculation runs.
				try {

					// A result equal to the unknown string removes the thickness criterion. The
					// raw result is still saved below, so LoadPreferences also shows unknown on
					// resume.
					if (data.getStringExtra("result").equalsIgnoreCase(
							res.getString(R.string.unknown))) {
						editorsp.remove(res
								.getString(R.string.SP_ANCHORS_MAT_THICK_CRIT));
						mat_thick_button
								.setText(res.getString(R.string.title_material_thickness)
										+ "\n"
										+ res.getString(R.string.unknown));
						mat_thick_button
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.unknown, 0);
					} else {
						// E.g. a result of 80 gives the criterion " HMin<=80 ", padded with one
						// space on each side.
						String mat_thick = "HMin<="
								+ data.getStringExtra("result");
						editorsp.putString(
								res.getString(R.string.SP_ANCHORS_MAT_THICK_CRIT),
								" " + mat_thick + " ");
						mat_thick_button
								.setText(res.getString(R.string.title_material_thickness)
										+ "\n"
										+ data.getStringExtra("result")
										+ res.getString(R.string.Millimetre));
						mat_thick_button
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);

					}
					// Stores the raw result, unknown included. This commit also writes the
					// criterion change made above.
					savePreferences(
							res.getString(R.string.SP_INPUT_MAT_THICK),
							data.getStringExtra("result"));
					new AsyncResultCalculation().setContext(LocationTab.this)
							.execute();
				}

				catch (Exception e) {

				}

			}
			break;
		case REQUEST_SEEKBAR_DIST_TO_EDGE:
			if (resultCode == RESULT_OK) {
				try {

					// An unknown result removes the edge-distance criterion and shows the unknown
					// icon.
					if (data.getStringExtra("result").equalsIgnoreCase(
							res.getString(R.string.unknown))) {
						editorsp.remove(res
								.getString(R.string.SP_ANCHORS_DTE_CRIT));
						distance_to_edge_button
								.setText(res.getString(R.string.title_distance_to_edge)
										+ "\n"
										+ res.getString(R.string.unknown));
						distance_to_edge_button
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.unknown, 0);
					} else {
						// Same pattern as material thickness, e.g. a result of 40 gives " CMin<=40
						// ".
						String dte = "CMin<="
								+ data.getStringExtra("result");
						editorsp.putString(
								res.getString(R.string.SP_ANCHORS_DTE_CRIT),
								" " + dte + " ");
						distance_to_edge_button
								.setText(res.getString(R.string.title_distance_to_edge)
										+ "\n"
										+ data.getStringExtra("result")
										+ res.getString(R.string.Millimetre));
						distance_to_edge_button
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);

					}
					// Saving here commits the criterion change and the raw value together before
					// the recalculation starts.
					savePreferences(res.getString(R.string.SP_INPUT_DTE),
							data.getStringExtra("result"));
					new AsyncResultCalculation().setContext(LocationTab.this)
							.execute();
				}

				catch (Exception e) {

				}

			}

			break;
		}
	}

}
