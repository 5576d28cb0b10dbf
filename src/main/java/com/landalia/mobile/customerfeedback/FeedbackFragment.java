/*
 * Inflates the feedback layout that FeedbackActivity places in its container on a fresh start.
 */
package com.landalia.mobile.customerfeedback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FeedbackFragment extends Fragment {
	
	static FeedbackFragment newInstance() {
		return new FeedbackFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the fragment manager attach the view; container only supplies layout
		// parameters.
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}
}
