package com.elnoren.core;

import android.view.View;

import roboguice.fragment.RoboFragment;

/**
 * Base of the app's support fragments: RoboGuice fills the @Inject fields, and the helpers find
 * resources by name through {@link Res}.
 */
public class DefaultFragment extends RoboFragment {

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
