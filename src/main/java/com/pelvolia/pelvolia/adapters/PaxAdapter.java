/*
 * Shows a list of Integer counts in a view with a drop-down. Each row and each drop-down entry is
 * a CheckedTextView that ArrayAdapter builds from the layout passed in, then relabelled with the
 * number in black. Count, items and ids all come from the list given to ArrayAdapter.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * This class is custom Adapter to handle pax counts <br/>
 */
public class PaxAdapter extends ArrayAdapter<Integer> {
    private Context context;
    private ArrayList<Integer> data;
    private int textViewResourceId;
    private LayoutInflater inflater;

    public PaxAdapter(Context c, int textViewResourceId, ArrayList<Integer> data) {
        super(c, textViewResourceId, data);
        this.context = c;
        this.data = data;
        this.textViewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Integer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row shows the count in black.
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        // String.valueOf writes the Integer as decimal text, so 3 shows as "3". This replaces the
        // text ArrayAdapter set.
        label.setText(String.valueOf(data.get(position)));
        label.setTextColor(Color.BLACK);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down uses ArrayAdapter's getView, so it takes the row layout; the layout's root
        // must be a CheckedTextView, or the cast fails.
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        label.setText(String.valueOf(data.get(position)));
        label.setTextColor(Color.BLACK);
        return label;
    }
}
