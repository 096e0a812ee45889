package com.miredor.weather.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends androidx.fragment.app.h_2 {
 	/**
 	 * Fragments are returned as given, so each position always maps to the same instance.
 	 */
 	private List<Fragment> fragments;

	public FragmentListPagerAdapter(androidx.fragment.app.e_2 fm, List<Fragment> fgs) {
		super(fm);
		this.fragments=fgs;
	}

	// 页面数量
	@Override
	public int e() {
		// A null list gives zero pages.
		if (fragments == null)
			return 0;
		return fragments.size();
	}

	// 指定位置的页面
    @Override
    public Fragment v(int position) {
        return fragments.get(position);
    }

	// 始终重建页面
	@Override
	public int f(Object object) {
		return -2;
	}

}
