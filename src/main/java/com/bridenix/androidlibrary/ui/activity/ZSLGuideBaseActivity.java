/*
 * Shows guide images full-screen in a ViewPager built in code, then leaves for the next screen
 * once the guide is done. onCreate creates the pager before it calls loadGuideImages, so the
 * subclass can call setGuideImages there. It also sets appPackage and guideEnabled there, and
 * onCreate reads them right after. enter() is the single exit: it records the guide of appPackage
 * as shown, under the same key that ZSLStartBaseActivity checks. It then starts
 * getNextActivityClass with getStartBundle and finishes.
 */
package com.bridenix.androidlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridenix.androidlibrary.utils.PrefUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide: one page per image; a tap on the last page marks the guide of appPackage as seen and
 * opens the next screen.
 */
public abstract class ZSLGuideBaseActivity extends Activity {
    /**
     * Turned into the preference key by ZSLStartBaseActivity.guideKey, so it must be set before
     * enter() runs.
     */
    protected String appPackage;
    protected boolean guideEnabled;
    private ViewPager pager;
    private final List<String> images = new ArrayList<>();

    protected abstract void loadGuideImages();

    protected abstract Class<?> getNextActivityClass();

    protected abstract Bundle getStartBundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        setContentView(pager);
        loadGuideImages();
        // When loadGuideImages leaves this false, the guide is skipped at once, and enter() still
        // marks it as shown.
        if (!guideEnabled) {
            enter();
        }
    }

    /**
     * Replaces the page list and installs a fresh adapter each call. The pager must already exist,
     * which onCreate ensures by creating it before loadGuideImages.
     */
    protected void setGuideImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(ZSLGuideBaseActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(ZSLGuideBaseActivity.this).load(Uri.parse(images.get(position))).into(page);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the last page reacts: with 3 images, a tap on position 2 calls
                        // enter(), and taps on 0 and 1 do nothing.
                        if (position == images.size() - 1) {
                            enter();
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view itself, so it can be removed directly.
                container.removeView((View) object);
            }
        });
    }

    private void enter() {
        PrefUtils.setBoolean(this, ZSLStartBaseActivity.guideKey(appPackage), true);
        Intent intent = new Intent(this, getNextActivityClass());
        intent.putExtras(getStartBundle());
        startActivity(intent);
        finish();
    }
}
