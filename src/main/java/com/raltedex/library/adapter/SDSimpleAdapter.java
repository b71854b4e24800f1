/*
 * ListView rows are recycled. getView inflates only when no convertView is offered but rebinds on
 * every call, so bindData must set every field that a reused row may still hold.
 */
package com.raltedex.library.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over the very list it is given: a row's item id is its position, and each row is
 * inflated from getLayoutId and filled by bindData.
 */
public abstract class SDSimpleAdapter<T> extends BaseAdapter {

    private List<T> mListModel;
    protected Activity mActivity;

    /**
     * The list is held by reference, so removals here change the caller's list.
     */
    public SDSimpleAdapter(List<T> listModel, Activity activity) {
        mListModel = listModel;
        mActivity = activity;
    }

    public abstract int getLayoutId(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent, T model);

    public List<T> getData() {
        return mListModel;
    }

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public T getItem(int position) {
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getLayoutId is asked only when inflating; a recycled row keeps the layout it was
            // first made with.
            convertView = mActivity.getLayoutInflater().inflate(getLayoutId(position, convertView, parent), parent, false);
        }
        bindData(position, convertView, parent, getItem(position));
        return convertView;
    }

    public void updateItem(T item) {
        // The item is ignored, and every visible row is rebound.
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // remove(Object) drops the first equal element. With T as Integer, a call such as
        // removeItem(5) picks the index overload below.
        mListModel.remove(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mListModel.remove(position);
        notifyDataSetChanged();
    }
}
