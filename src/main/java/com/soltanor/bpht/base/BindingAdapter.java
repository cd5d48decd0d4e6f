package com.soltanor.bpht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T whose rows are built in three steps: newView inflates a row,
 * buildViewHolder looks up its views once, and bindView fills them for an item. The holder is kept
 * in the row's tag, so a recycled row skips the first two steps.
 */
public abstract class BindingAdapter<T, VH> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;

    public BindingAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VH viewHolder;
        if (view == null) {
            view = newView(LayoutInflater.from(context), position, parent);
            viewHolder = buildViewHolder(view, position);
            view.setTag(viewHolder);
        } else {
            viewHolder = (VH) view.getTag();
        }
        bindView(getItem(position), position, view, viewHolder);
        return view;
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract VH buildViewHolder(View view, int position);

    public abstract void bindView(T item, int position, View view, VH viewHolder);

    /**
     * Replaces the rows in place and keeps the existing list instance. A null or empty input
     * leaves the adapter empty, and the view is refreshed either way.
     */
    public void updateDataList(List<T> newDataList) {
        if (newDataList != null && newDataList == dataList) {
            newDataList = new ArrayList<T>(newDataList);
        }
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<T>();
        }
        if (newDataList != null && newDataList.size() > 0) {
            dataList.addAll(newDataList);
        }
        notifyDataSetChanged();
    }
}
