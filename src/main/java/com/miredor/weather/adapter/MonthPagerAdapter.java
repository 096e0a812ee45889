/*
 * Serves a caller-supplied list of fragments to a ViewPager as state-saving pages; because every
 * page is reported as gone on refresh, notifyDataSetChanged rebuilds them all.
 */
package com.miredor.weather.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MonthPagerAdapter extends FragmentStatePagerAdapter {
    /** ViewPager 的页面 */
    private List<Fragment> fragments;
    
    public MonthPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference; a null list yields zero pages.
        this.fragments = fragments;
    }
    
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
    
    @Override
    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }
    
    // 返回 POSITION_NONE，刷新时重建页面
    @Override
    public int getItemPosition(final Object object) {
        return -2;
    }
}
