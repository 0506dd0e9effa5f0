/*
 * Binds the caller's list of stored requests to RecyclerView rows and puts a translated label
 * before each value. onCreateViewHolder inflates database_list_row, and MyViewHolder looks up its
 * four text views once per row view. onBindViewHolder fills those views from the model at the
 * position and sets the row's click handler. The list is kept by reference, not copied, so changes
 * to it show only after the caller notifies the adapter.
 */
package com.pelvolia.pelvolia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolia.pelvolia.DatabaseModel;
import com.pelvolia.pelvolia.LoginActivity;
import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.models.LoginResponseDataTranslationModel;

import java.util.List;

/**
 * One row per stored request of the outbox: its type, ticket number, receipt number and URN. A
 * row click hands that request to the listener.
 */
public class DatabaseAdapter extends RecyclerView.Adapter<DatabaseAdapter.MyViewHolder> {

    private List<DatabaseModel> databaseList;
    private final OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type;
        public TextView ticketNumber;
        public TextView receiptNumber;
        public TextView URN;

        public MyViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.type);
            ticketNumber = (TextView) view.findViewById(R.id.ticketNumber);
            receiptNumber = (TextView) view.findViewById(R.id.receiptNumber);
            URN = (TextView) view.findViewById(R.id.URN);
        }
    }

    public DatabaseAdapter(List<DatabaseModel> databaseList, OnItemClickListener listener) {
        this.databaseList = databaseList;
        this.listener = listener;
    }

    @Override
    public DatabaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.database_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final DatabaseModel databaseModel = databaseList.get(position);
        // The labels come from the static LoginActivity.translateResponseModel, so binding assumes
        // that a translation has already been loaded.
        LoginResponseDataTranslationModel translation = LoginActivity.translateResponseModel.getData();

        // A value not stored (e.g. no ticket number for a refund) shows as an empty text after
        // its label.
        holder.type.setText(databaseModel.getType());
        holder.ticketNumber.setText(translation.getLabel_ticket_no() + ": " + textOf(databaseModel.getTicketNumber()));
        holder.receiptNumber.setText(translation.getLabel_to_receipt_number() + ": " + textOf(databaseModel.getReceiptNumber()));
        holder.URN.setText(translation.getLabel_to_unique_receipt_number() + ": " + textOf(databaseModel.getURN()));

        // A new listener is set on each bind and replaces the one from the recycled row, so a tap
        // reports the model last bound to that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(databaseModel);
            }
        });
    }

    /**
     * Without this, string concatenation would print the word "null" after the label.
     */
    private String textOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        return databaseList.size();
    }

    /**
     * Passed in through the constructor; gets the DatabaseModel bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(DatabaseModel item);
    }
}
