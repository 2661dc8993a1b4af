package com.dorrara.dorrara.view.common;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page change listener whose callers override only the callbacks they need.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
