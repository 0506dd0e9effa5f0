/*
 * Lists ticket search results, one row per ticket. Each row shows a heading line with the ticket
 * number, date and excursion, a line with passengers and customer, and the formatted price. A
 * fourth line appears only when the ticket carries an error message. Tapping a row passes that
 * ticket to the listener.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;

import java.util.List;

public class TicketSearchAdapter extends RecyclerView.Adapter<TicketSearchAdapter.MyViewHolder> {

    private List<CreateTicketBodyTicketsModel> ticketList;
    private final OnItemClickListener listener;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title1;
        public TextView title2;
        public TextView title3;
        public TextView title4;

        public MyViewHolder(View view) {
            super(view);
            title1 = (TextView) view.findViewById(R.id.title1);
            title2 = (TextView) view.findViewById(R.id.title2);
            title3 = (TextView) view.findViewById(R.id.title3);
            title4 = (TextView) view.findViewById(R.id.title4);
        }
    }

    public TicketSearchAdapter(List<CreateTicketBodyTicketsModel> ticketList, Context context, OnItemClickListener listener) {
        this.ticketList = ticketList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public TicketSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_search_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final CreateTicketBodyTicketsModel createTicketBodyTicketsModel = ticketList.get(position);

        // For number "7", short date "D" and excursion "E" the heading reads "No.7 D - E"; null
        // parts appear as "null".
        holder.title1.setText("No." + createTicketBodyTicketsModel.getNumber() + " " + createTicketBodyTicketsModel.getDate_short() + " - " + createTicketBodyTicketsModel.getExcursion_name());

        // The colour is set on both branches because a recycled holder would otherwise keep a
        // previous ticket's accent.
        if (createTicketBodyTicketsModel.getType() == 2)
            holder.title1.setTextColor(context.getResources().getColor(R.color.colorDarkAccent));
        else
            holder.title1.setTextColor(context.getResources().getColor(R.color.black));

        String pax_desc = "";
        // Formatted passengers win, raw passengers are the fallback, and with neither the line
        // starts with a lone space before the customer name.
        if (createTicketBodyTicketsModel.getPax_formatted() != null && !createTicketBodyTicketsModel.getPax_formatted().equals(""))
            pax_desc = createTicketBodyTicketsModel.getPax_formatted();
        else if (createTicketBodyTicketsModel.getPax() != null && !createTicketBodyTicketsModel.getPax().equals(""))
            pax_desc = createTicketBodyTicketsModel.getPax();

        holder.title2.setText(pax_desc + " " + createTicketBodyTicketsModel.getCustomer_name());

        holder.title3.setText(createTicketBodyTicketsModel.getPrice_formatted());

        // The error line is hidden when there is no message, so only tickets with an error take up
        // the extra space.
        if (createTicketBodyTicketsModel.getError_message() != null && !createTicketBodyTicketsModel.getError_message().equals("")) {
            holder.title4.setVisibility(View.VISIBLE);
            holder.title4.setText(createTicketBodyTicketsModel.getError_message());
        } else
            holder.title4.setVisibility(View.GONE);

        // The listener captures the final local model, so each row reports its own ticket.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(createTicketBodyTicketsModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CreateTicketBodyTicketsModel item);
    }
}
