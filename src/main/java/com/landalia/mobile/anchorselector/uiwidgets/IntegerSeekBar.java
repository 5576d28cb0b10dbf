package com.landalia.mobile.anchorselector.uiwidgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;

/**
 * Lets the user pick a whole number from 0 to the extra "Max" with a slider or by typing it. The
 * extras "Title" and "Unit" label the screen and "Current" ("" when unknown) is the start value.
 * Accept answers RESULT_OK with the value as text under "result", never above Max; Unknown, or
 * Accept on an empty field, answers the "unknown" string; Cancel answers RESULT_CANCELED.
 */
public class IntegerSeekBar extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	SeekBar seekBar;
	EditText valueText;
	float max;

	/**
	 * Slider steps per unit of the value.
	 */
	protected int steps() {
		return 1;
	}

	protected String format(float value) {
		return Integer.toString(Math.round(value));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekbar1);
		Intent intent = getIntent();
		String unit = intent.getStringExtra("Unit");
		((TextView) findViewById(R.id.header_txt)).setText(intent.getStringExtra("Title")
				+ (unit == null ? "" : " (" + unit.trim() + ")"));
		max = Float.parseFloat(intent.getStringExtra("Max"));
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setMax(Math.round(max * steps()));
		valueText = (EditText) findViewById(R.id.value_edittext);
		String current = intent.getStringExtra("Current");
		if (current != null && !current.equals("")) {
			valueText.setText(current);
			seekBar.setProgress(Math.round(Float.parseFloat(current) * steps()));
		}
		seekBar.setOnSeekBarChangeListener(this);
		valueText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				try {
					seekBar.setProgress(Math.round(Math.min(Float.parseFloat(s.toString()), max) * steps()));
				} catch (NumberFormatException e) {
					// an empty or partly typed number leaves the slider where it is
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		findViewById(R.id.accept_button).setOnClickListener(this);
		findViewById(R.id.unknown_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept_button:
			String result;
			try {
				result = format(Math.min(Float.parseFloat(valueText.getText().toString().trim()), max));
			} catch (NumberFormatException e) {
				result = getString(R.string.unknown);
			}
			finishWith(result);
			break;
		case R.id.unknown_button:
			finishWith(getString(R.string.unknown));
			break;
		case R.id.cancel_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void finishWith(String result) {
		setResult(RESULT_OK, new Intent().putExtra("result", result));
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			valueText.setText(format((float) progress / steps()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
