/*
 * Adapter that shows HotelsResponseModel entries by name, in the order set by
 * HotelsResponseModel.NameComparator when the adapter is built. Items and ids come from the held
 * list, with the id equal to the position. getView and getDropDownView both take the view from
 * ArrayAdapter.getView and replace its text with the hotel name in black.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelvolia.pelvolia.models.HotelsResponseModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is custom Adapter to handle Hotels <br/>
 */
public class HotelsAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<HotelsResponseModel> data;
    private int textViewResourceId;
    private LayoutInflater inflater;

    /**
     * The caller's list is sorted in place with HotelsResponseModel.NameComparator. It is the same
     * list handed to ArrayAdapter, so both see the sorted order.
     */
    public HotelsAdapter(Context c, int textViewResourceId, ArrayList<HotelsResponseModel> data) {
        super(c, textViewResourceId, data);
        this.context = c;
        this.data = data;
        this.textViewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);
        Collections.sort(this.data,  HotelsResponseModel.NameComparator);
    }

    @Override
    public int getCount() {
        // Counts the sorted list, which is the same object ArrayAdapter holds.
        return data.size();
    }

    @Override
    public HotelsResponseModel getItem(int position) {
        // Positions refer to the sorted order, not the order the caller's list had before
        // construction.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout given as textViewResourceId has to be a CheckedTextView, or this cast throws.
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        label.setText(data.get(position).getName());
        label.setTextColor(Color.BLACK);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the closed-state view, so drop-down rows look the same as the selected item.
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        label.setText(data.get(position).getName());
        label.setTextColor(Color.BLACK);
        return label;
    }
}
