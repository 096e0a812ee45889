/*
 * Adds a page change listener that passes scrolls and selections on to the indicator. The pixel
 * offset and the scroll state are dropped.
 */
package com.miredor.weather.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Makes a MagicIndicator follow a ViewPager, starting on the pager's current page. */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener hears nothing until the pager changes, so the current page is pushed once
        // here to start the indicator in step.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
