package com.elnoren.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import roboguice.RoboGuice;

/**
 * Base of the app's support fragments: the application's RoboGuice injector fills the @Inject fields,
 * so any support FragmentActivity can host them, and the helpers find resources by name through
 * {@link Res}.
 */
public class DefaultFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RoboGuice.getBaseApplicationInjector(getActivity().getApplication()).injectMembers(this);
	}

	public int getLayoutId(String name) {
		return Res.getLayoutId(getActivity(), name);
	}

	public int getId(String name) {
		return Res.getId(getActivity(), name);
	}

	public int getStringId(String name) {
		return Res.getStringId(getActivity(), name);
	}

	public int getDrawableId(String name) {
		return Res.getResourceId(getActivity(), "drawable", name);
	}

	public int getColorId(String name) {
		return Res.getResourceId(getActivity(), "color", name);
	}

	public int getAnimId(String name) {
		return Res.getAnimId(getActivity(), name);
	}

	public View view(View root, int id) {
		return root.findViewById(id);
	}
}
