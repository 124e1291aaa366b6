/*
 * Backs a ViewPager with one full-size picture per url, keeping its own copy of the url list.
 * setUrls replaces the list and refreshes the pager, which then calls instantiateItem and
 * destroyItem to add and remove the page views.
 */
package com.taltevo.android.sdk.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltevo.android.imageloader.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner: one picture per page, from its url.
 */
public class PushBannerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The adapter owns this list; setUrls copies into it, so later changes to the caller's list
     * don't reach the pager.
     */
    private final List<String> urls = new ArrayList<>();

    public PushBannerAdapter(Context context) {
        this.context = context;
    }

    public void setUrls(List<String> urls) {
        // A null list leaves the pager with no pages, because the list stays cleared.
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        // Without this call the pager would keep showing the pages it built for the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so identity is the
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page, cropping the edges of a picture whose shape differs
        // from the page.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestManager.applyPortrait(imageView, urls.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView made in instantiateItem, so the same view is taken out of
        // the container.
        container.removeView((View) object);
    }
}
