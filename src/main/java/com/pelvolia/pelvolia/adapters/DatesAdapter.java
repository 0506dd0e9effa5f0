/*
 * Feeds a list of DatesResponseModel to a list or spinner view and shows each item's title in
 * black text. Count, items and ids come from the list it keeps, with the id equal to the position.
 * The closed view and the drop-down rows both reuse the view built by ArrayAdapter.getView, with
 * its text replaced.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelvolia.pelvolia.models.DatesResponseModel;

import java.util.ArrayList;

/**
 * This class is custom Adapter to handle dates <br/>
 */
public class DatesAdapter extends ArrayAdapter<DatesResponseModel> {
    private Context context;
    private ArrayList<DatesResponseModel> data;
    private int textViewResourceId;
    private LayoutInflater inflater;

    public DatesAdapter(Context context, int textViewResourceId, ArrayList<DatesResponseModel> data) {
        super(context, textViewResourceId, data);
        this.context = context;
        this.data = data;
        this.textViewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the held list directly on each call.
        return data.size();
    }

    @Override
    public DatesResponseModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires textViewResourceId to inflate a CheckedTextView; any other view type
        // throws ClassCastException here.
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        // The title replaces the text ArrayAdapter set from the item's toString().
        label.setText(data.get(position).getTitle());
        label.setTextColor(Color.BLACK);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        label.setText(data.get(position).getTitle());
        label.setTextColor(Color.BLACK);
        return label;
    }
}
