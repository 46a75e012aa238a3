/*
 * Adds presenter wiring to BaseFragment. The presenter must be set through setPresenter before
 * onCreate, because onCreate attaches this fragment as its view only when a presenter is already
 * present. onDestroyView clears and nulls the presenter's view reference, and onViewCreated
 * reattaches whenever that reference is null, so the presenter follows the current view across
 * rebuilds.
 */
package com.dramelor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mvp.BasePresenter;
import mvp.MvpView;

import java.lang.ref.Reference;

public abstract class MvpFragment extends BaseFragment implements MvpView {

	public BasePresenter presenter;

	public BasePresenter getPresenter() {
		return presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (presenter != null) {
			// getPresenter returns the field itself, so this assignment changes nothing unless a
			// subclass overrides getPresenter.
			presenter = getPresenter();
			presenter.attachView(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A view recreated after onDestroyView needs the presenter attached again.
		if (presenter != null && presenter.viewRef == null) {
			presenter.attachView(this);
		}
	}

	@Override
	public void onDestroyView() {
		if (presenter != null) {
			Reference viewRef = presenter.viewRef;
			if (viewRef != null) {
				viewRef.clear();
				presenter.viewRef = null;
			}
		}
		super.onDestroyView();
	}

	public void setPresenter(BasePresenter presenter) {
		this.presenter = presenter;
	}
}
