package com.miredor.weather.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e_2;
import androidx.fragment.app.h_2;

import java.util.List;

public class FragmentListAdapter2 extends h_2 {
    /** ViewPager 的页面 */
    private List<Fragment> fragments;
    
    public FragmentListAdapter2(e_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public Fragment v(int position) {
        // Throws if position is outside the list.
        return this.fragments.get(position);
    }
    
    @Override
    public int e() {
        // A null list counts as zero pages.
        return this.fragments == null ? 0 : this.fragments.size();
    }
    
    // 返回 POSITION_NONE，刷新时重建页面
    @Override
    public int f(final Object object) {
        return -2;
    }
}
