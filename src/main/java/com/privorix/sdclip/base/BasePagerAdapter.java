/*
 * Serves a fixed list of caller-supplied views as ViewPager pages, with optional titles from a
 * parallel list of strings.
 */
package com.privorix.sdclip.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    /**
     * The list is kept by reference, so adding or removing views changes getCount; the pager must
     * then be told through notifyDataSetChanged.
     */
    public BasePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the base PagerAdapter returns null; once titles are set, the list needs
        // an entry for every position.
        return titles == null ? super.getPageTitle(position) : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }
}
