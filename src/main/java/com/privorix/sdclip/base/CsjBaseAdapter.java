/*
 * Keeps one list of items for a list view and answers the count, item and id from it; subclasses
 * only build the row views. A null list becomes an empty one, so getCount gives 0 instead of
 * failing.
 */
package com.privorix.sdclip.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list of items; subclasses write getView.
 */
public abstract class CsjBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public CsjBaseAdapter(Context context, List<T> list) {
        this.context = context;
        // The caller's list is kept by reference, so items changed through it show on the next
        // redraw.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item once setData swaps the
        // list.
        return position;
    }

    /**
     * Replaces the list and redraws.
     */
    public void setData(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }
}
