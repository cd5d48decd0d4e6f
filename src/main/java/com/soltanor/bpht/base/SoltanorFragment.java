/*
 * Base fragment that logs its lifecycle callbacks. Each override calls super first and then logs
 * the callback's name. The log tag is the concrete subclass's simple name followed by the
 * instance's identity hash code, so two instances of the same fragment class can be told apart.
 * onCreate through onStop log at error level, and the two destroy callbacks log at info level.
 */
package com.soltanor.bpht.base;

import android.app.Fragment;
import android.os.Bundle;

import com.soltanor.bpht.utils.Log;

public abstract class SoltanorFragment extends Fragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(getClass().getSimpleName() + " " + System.identityHashCode(this), "onCreate()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(getClass().getSimpleName() + " " + System.identityHashCode(this), "onResume()");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.e(getClass().getSimpleName() + " " + System.identityHashCode(this), "onPause()");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e(getClass().getSimpleName() + " " + System.identityHashCode(this), "onStop()");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The destroy callbacks log at info level, unlike the earlier callbacks, which log at
		// error level.
		Log.i(getClass().getSimpleName() + " " + System.identityHashCode(this), "onDestroyView()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(getClass().getSimpleName() + " " + System.identityHashCode(this), "onDestroy()");
	}
}
