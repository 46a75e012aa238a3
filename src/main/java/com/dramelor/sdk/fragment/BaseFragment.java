/*
 * Base for the SDK's fragments. It creates a WeakHandler over the host activity in onCreate and
 * exposes that handler, and the context read from it, to subclasses. It clears the handler's
 * pending work in onDestroy. Visibility and lifecycle changes are forwarded to the Sensors Data
 * fragment tracker after the framework call.
 */
package com.dramelor.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.WeakHandler;

public class BaseFragment extends Fragment {

	public Context mContext;

	public WeakHandler<Context> weakHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set only here, so subclasses must not use mContext or weakHandler before
		// onCreate has run.
		weakHandler = new WeakHandler<Context>(getActivity());
		mContext = weakHandler.get();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null clears the handler's pending work so none of it runs after the fragment is
		// destroyed.
		weakHandler.removeCallbacksAndMessages(null);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

}
