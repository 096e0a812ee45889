/*
 * Pages life-index groups in a ViewPager: getItem builds a new LiveingIndexFragment for the inner
 * list at each position.
 */
package com.miredor.weather.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.fragment.LiveingIndexFragment;

import java.util.List;

public class LivingIndexPagerAdapter extends FragmentStatePagerAdapter {
 	private List<List<WeatherInfo.LifeIndex>> fragmentGroups;

	public LivingIndexPagerAdapter(FragmentManager fm, List<List<WeatherInfo.LifeIndex>> fgGroups) {
		super(fm);
		this.fragmentGroups = fgGroups;
	}

	// 页面数量
	@Override
	public int getCount() {
		// A null group list gives zero pages.
		if (fragmentGroups == null)
			return 0;
		return fragmentGroups.size();
	}

	// 指定位置的页面
    @Override
    public Fragment getItem(int position) {
		return  LiveingIndexFragment.newInstance(fragmentGroups.get(position));
    }

	// 始终重建页面
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged replaces every page with a new
		// fragment built from the current groups.
		return -2;
	}

}
