package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelvolia.pelvolia.models.StationsResponseModel;

import java.util.ArrayList;

/**
 * This class is custom Adapter to handle stations <br/>
 */
public class StationsAdapter extends ArrayAdapter<StationsResponseModel> {
    private Context context;
    private ArrayList<StationsResponseModel> data;
    private int textViewResourceId;
    private LayoutInflater inflater;

    /**
     * textViewResourceId must be a layout whose root is a CheckedTextView, since both view methods
     * cast the inflated row to one. The list is shared with ArrayAdapter rather than copied here.
     */
    public StationsAdapter(Context c, int textViewResourceId, ArrayList<StationsResponseModel> data) {
        super(c, textViewResourceId, data);
        this.context = c;
        this.data = data;
        this.textViewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);
    }

    // the data set that binds to the spinner
    @Override
    public int getCount() {
        return data.size();
    }

    // the data at the index position that binds to the spinner
    @Override
    public StationsResponseModel getItem(int position) {
        return data.get(position);
    }

    // each item id set to the position of the adapter
    @Override
    public long getItemId(int position) {
        // Because ids are positions, they change whenever the list is reordered or items are
        // removed.
        return position;
    }

    // builds the spinner contents when they are collapsed
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // cast the view built by the super class to a CheckedTextView
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        // show the name of the station at index "position"
        label.setText(data.get(position).getName());
        // The text colour is forced to black whatever the row layout sets.
        label.setTextColor(Color.BLACK);
        return label;
    }

    /**
     * This builds the spinner contents when they are expanded, using the same
     * view as the collapsed spinner
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // cast the view built by the super class to a CheckedTextView
        CheckedTextView label = (CheckedTextView) super.getView(position, convertView, parent);
        // show the name of the station at index "position"
        label.setText(data.get(position).getName());
        // The drop-down row is forced to black as well, so both states match.
        label.setTextColor(Color.BLACK);
        return label;
    }
}
