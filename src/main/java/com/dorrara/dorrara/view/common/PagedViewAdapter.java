package com.dorrara.dorrara.view.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager adapter over ready-made page views, shown in the list's order. The list is the
 * caller's: a change to it shows after notifyDataSetChanged().
 */
public class PagedViewAdapter extends PagerAdapter {

    private final List<View> pages;

    public PagedViewAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page dropped earlier may still hang on its old parent.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are looked up again after a change, so a removed page goes away.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = pages == null ? -1 : pages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
