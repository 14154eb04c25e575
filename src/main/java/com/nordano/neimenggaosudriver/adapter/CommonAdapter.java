/*
 * Base list adapter that keeps a context, the caller's list and one item layout. getView gets a
 * ViewHolder for the row and passes it with the item to the subclass's convert.
 */
package com.nordano.neimenggaosudriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordano.neimenggaosudriver.utils.ViewHolder;

import java.util.List;

/**
 * 通用适配器，子类只需实现 convert 绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;
    private int mItemLayoutResId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutResId) {
        this.context = context;
        // The caller's list reference is stored as is. Changes to it show up after
        // notifyDataSetChanged.
        this.datas = datas;
        mItemLayoutResId = itemLayoutResId;
    }

    @Override
    public int getCount() {
        // A null list makes this throw, so callers pass an empty list instead.
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, mItemLayoutResId, position);
        // convert runs on every getView call, so it must set every view in the row, including ones
        // reused from other items.
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, T item);
}
