/*
 * ViewPager adapter that builds one full-size ImageView per URL, loads the image into it and
 * removes it when the page is destroyed.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordano.neimenggaosudriver.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 引导页：每页一张网络图片
 */
public class GuideViewPagerAdapter2 extends PagerAdapter {

    private Context mContext;
    private List<String> mUrlList;

    public GuideViewPagerAdapter2(Context context, List<String> urlList) {
        mContext = context;
        mUrlList = urlList;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so the identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.setHeadPortrait9(mContext, imageView, mUrlList.get(position));
        // Each page is added at MATCH_PARENT in both directions, filling the pager.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned, as the key scheme requires.
        container.removeView((View) object);
    }
}
