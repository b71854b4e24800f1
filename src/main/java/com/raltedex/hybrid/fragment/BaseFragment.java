package com.raltedex.hybrid.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the view comes from the layout that onCreateContentView names.
 */
public abstract class BaseFragment extends Fragment
{
	protected abstract int onCreateContentView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(onCreateContentView(), container, false);
	}

	public View findViewById(int id)
	{
		return getView().findViewById(id);
	}
}
