/*
 * Supplies wheel item views by inflating an item layout and writing the subclass's getItemText
 * into the view found by itemTextResourceId. It also keeps the data-set observers that
 * notifyDataChangedEvent calls when a subclass reports a change.
 */
package com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are a layout with a text view that shows getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes effect on the next getItem call, reused cached views included.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * Reuses cachedView, or inflates itemResId when given, else the adapter's item layout.
     */
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent, int itemResId) {
        // Indexes outside 0 to getItemsCount() - 1 give null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A cached view is reused as it is. Otherwise a non-zero itemResId overrides the adapter's
        // own layout, and the view is inflated without being attached to parent.
        View view = cachedView != null ? cachedView
                : inflater.inflate(itemResId != 0 ? itemResId : itemResourceId, parent, false);
        // If the layout lacks that id, the view comes back with its text unset.
        TextView textView = (TextView) view.findViewById(itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on first registration. An observer added twice is held twice, and
        // each unregister removes one copy.
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Iterates over a copy so an observer may unregister itself inside onChanged without
            // breaking the loop.
            for (DataSetObserver observer : new ArrayList<>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }
}
