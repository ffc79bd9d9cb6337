/*
 * Pager adapter that hands out fragments from a list it keeps by reference, with the page count
 * equal to the list size. It also has a helper that forwards page selections from a ViewPager to a
 * one-method listener.
 */
package com.bridenix.androidlibrary.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * One page per fragment.
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment it has not yet
        // created and stored.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setOnPageSelectedListener(ViewPager pager, final OnPageSelectedListener listener) {
        // Each call adds one more page-change listener; calling it twice makes both listeners
        // fire.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
