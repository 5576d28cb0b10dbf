package com.landalia.mobile.anchorselector.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;

public class SplashScreen extends Activity {

	/**
	 * Cleared in onPause so a splash that has left the foreground does not open Home when loading
	 * ends, set again in onResume, and cleared once Home is opened so a second load opens no other.
	 */
	private boolean startMainAct = true;
	private boolean waitDone = false;
	private static final int SPLASH_DELAY = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startMainAct = true;
		// Every resume starts a new load and a new timer.
		new InitDatabase().execute();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				waitDone=true;
				
			}
		}, SPLASH_DELAY);
	}

	protected void onPause() {
		super.onPause();
		startMainAct = false;
	}

	private class InitDatabase extends AsyncTask<Void, Void, Void> {

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (startMainAct) {
				startMainAct = false;
				finish();
				startActivity(new Intent(getApplicationContext(), Home.class));
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			((AppState) getApplicationContext()).getDBInstance();
			// Keep the splash screen visible for at least SPLASH_DELAY
			while(!waitDone){
				try {
					// Polls every 100 ms until the posted Runnable sets waitDone. An interrupt is
					// ignored and polling goes on.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				
			}
			return null;
		}

	}
}
