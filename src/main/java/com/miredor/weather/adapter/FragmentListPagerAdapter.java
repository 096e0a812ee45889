/*
 * Serves a given list of fragments to a ViewPager, one page per entry; a null list gives zero
 * pages.
 */
package com.miredor.weather.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
 	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fgs) {
		super(fm);
		this.fragments=fgs;
	}

	// 页面数量
	@Override
	public int getCount() {
		if (fragments == null)
			return 0;
		return fragments.size();
	}

	// 指定位置的页面
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

	// 始终重建页面
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged each page is dropped and
		// fetched again from the list.
		return -2;
	}

}
