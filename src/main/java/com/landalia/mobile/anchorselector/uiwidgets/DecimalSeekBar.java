package com.landalia.mobile.anchorselector.uiwidgets;

import java.util.Locale;

/**
 * IntegerSeekBar with one decimal: the slider moves in tenths and the result is, e.g., "2.5".
 */
public class DecimalSeekBar extends IntegerSeekBar {

	@Override
	protected int steps() {
		return 10;
	}

	@Override
	protected String format(float value) {
		return String.format(Locale.US, "%.1f", value);
	}
}
