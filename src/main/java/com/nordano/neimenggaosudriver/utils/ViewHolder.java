/*
 * Implements the convertView pattern for adapters. get() either inflates a new item view and
 * stores the holder in its tag, or takes the holder back from a recycled view. getView() caches
 * child lookups in a SparseArray so findViewById runs once per id per item view, and the setters
 * return this so calls can be chained.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder，缓存列表项中的控件
 */
public class ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false applies the layout's own layout params, while
        // the adapter's list adds the view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again in a recycled view; replacing the root
        // view's tag elsewhere breaks that cast.
        mConvertView.setTag(this);
    }

    /**
     * 取复用的ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId);
        } else {
            // convertView must have been inflated from the same layoutId; with several item
            // layouts a recycled view may hold other children.
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled holder still carries the position of the row it
        // showed before.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so the lookup is repeated next time and the setters below
            // throw NullPointerException.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller declares must match the actual view, or a
        // ClassCastException is thrown at the assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisibilityVisible(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setVisibilityGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置LinearLayout等布局的背景
     */
    public ViewHolder setBackgroundResourceLi(int viewId, int resId) {
        return setBackgroundResource(viewId, resId);
    }
}
