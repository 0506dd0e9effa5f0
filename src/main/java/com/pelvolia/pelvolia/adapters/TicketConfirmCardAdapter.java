/*
 * Shows one card per ticket-creation response: each card lists the tickets from the response's
 * first data entry, either as a refund element or as a regular ticket element. The adapter fixes
 * the delete and receipt button visibility and the optional title for every card when it is built.
 * All labels come from the translations held statically in LoginActivity. The view button opens a
 * centred popup with every ticket's text for that card, while the delete and receipt buttons hand
 * the card's response model to the supplied listener.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolia.pelvolia.LoginActivity;
import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.models.CreateTicketBodyTicketsModel;
import com.pelvolia.pelvolia.models.TicketCreateDataResponseModel;
import com.pelvolia.pelvolia.models.TicketCreateResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built in onCreateViewHolder, which also records the newest row in itemView, then filled
 * in onBindViewHolder. Button visibility is set once per holder, from the two constructor flags.
 */
public class TicketConfirmCardAdapter extends RecyclerView.Adapter<TicketConfirmCardAdapter.MyViewHolder> {
    private Context mContext;
    private List<TicketCreateResponseModel> list;
    private final OnItemClickListener listener;
    /**
     * Holds the row most recently inflated by onCreateViewHolder; the view button's popup uses it
     * as its anchor.
     */
    private LinearLayout itemView;
    private String title;
    private boolean isVisibleBtnDelete;
    private boolean isVisibleBtnReceipt;
    /**
     * Overwritten on every bind, so after binding it refers to whichever item was bound last
     * rather than to any particular row.
     */
    TicketCreateResponseModel ticketCreateResponseModel;

    /**
     * The two flags and the title are applied to every row alike; a null or empty title hides the
     * title bar.
     */
    public TicketConfirmCardAdapter(Context mContext, List<TicketCreateResponseModel> list, boolean isVisibleBtnDelete, boolean isVisibleBtnReceipt, String title, OnItemClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
        this.isVisibleBtnDelete = isVisibleBtnDelete;
        this.isVisibleBtnReceipt = isVisibleBtnReceipt;
        this.title = title;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button btnView;
        public Button btnDelete;
        public Button btnReceipt;
        public TextView titleTv;
        public LinearLayout titleLayout;
        public LinearLayout layoutElement;

        public MyViewHolder(View view) {
            super(view);

            btnView = (Button) view.findViewById(R.id.btn_view);
            btnDelete = (Button) view.findViewById(R.id.btn_delete);
            btnReceipt = (Button) view.findViewById(R.id.btn_gen_receipt);
            titleTv = (TextView) view.findViewById(R.id.title);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            layoutElement = (LinearLayout) view.findViewById(R.id.layoutElement);

            // MULTIPLY with white leaves the view button's background unchanged, while the other
            // two backgrounds are tinted with a fixed colour and the primary colour.
            btnView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            btnDelete.getBackground().setColorFilter(0xffe95516, PorterDuff.Mode.MULTIPLY);
            btnReceipt.getBackground().setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

            // LoginActivity.translateResponseModel and its data must already be loaded before the
            // first holder is created, because it is read here with no null check.
            btnView.setText(LoginActivity.translateResponseModel.getData().getButton_view());
            btnDelete.setText(LoginActivity.translateResponseModel.getData().getButton_delete());
            btnReceipt.setText(LoginActivity.translateResponseModel.getData().getButton_generate_receipt());

            // The flags are fixed at construction, so setting visibility once per holder holds for
            // every item it is later bound to.
            if (isVisibleBtnDelete) {
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.GONE);
            }

            if (isVisibleBtnReceipt) {
                btnReceipt.setVisibility(View.VISIBLE);
            } else {
                btnReceipt.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Each of these points at a view in the ticket element currently being filled, and is
     * reassigned on every loop pass in onBindViewHolder. After a bind they refer to the last
     * element's views.
     */
    public TextView date;
    public TextView excName;
    public TextView ticket;
    public TextView ticket2;
    public TextView refundTicket;
    public TextView name;
    public TextView hotel;
    public TextView station;
    public TextView pax;
    public TextView room;
    public TextView time;
    public TextView total;
    public TextView options;

    @Override
    public TicketConfirmCardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root is cast to LinearLayout and kept in the itemView field so the popup can
        // attach to a window.
        itemView = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_ticket_card, parent, false);

        return new TicketConfirmCardAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TicketConfirmCardAdapter.MyViewHolder holder, int position) {

        ticketCreateResponseModel = list.get(position);
        // the listeners below must keep the item of this row, not the last bound one
        final TicketCreateResponseModel boundModel = ticketCreateResponseModel;

        // a recycled holder still carries the elements of its previous item
        holder.layoutElement.removeAllViews();

        // Only the first data entry is read, so getData() must hold at least one entry or get(0)
        // throws. The tickets in that entry each become one element inside the card.
        ArrayList<TicketCreateDataResponseModel> ticketCreateDataResponseModelList = ticketCreateResponseModel.getData();
        ArrayList<CreateTicketBodyTicketsModel> createTicketBodyTicketsModelList = ticketCreateDataResponseModelList.get(0).getTickets();
        for (CreateTicketBodyTicketsModel createTicketBodyTicketsModel : createTicketBodyTicketsModelList) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // Type 2 uses the refund layout, which has a receipt field and a target-ticket field.
            // Any other type uses the regular layout with a station field and translated station
            // and ticket-number labels.
            if (createTicketBodyTicketsModel.getType() == 2) {
                // Inflated without a parent, so the element root's layout_ attributes are ignored
                // and addView gives it default parameters.
                view = inflater.inflate(R.layout.content_refund_card_element, null);
                ticket2 = (TextView) view.findViewById(R.id.ticket2);
                refundTicket = (TextView) view.findViewById(R.id.refund_ticket);
            } else {
                view = inflater.inflate(R.layout.content_ticket_card_element, null);
                station = (TextView) view.findViewById(R.id.station);

                TextView station_txt = (TextView) view.findViewById(R.id.station_txt);
                station_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_station() + ": ");

                TextView ticket_txt = (TextView) view.findViewById(R.id.ticket_txt);
                ticket_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_ticket_no() + ": ");
            }
            // These views exist in both element layouts, so they are looked up after the type
            // branch.
            date = (TextView) view.findViewById(R.id.date);
            excName = (TextView) view.findViewById(R.id.exc_name);
            ticket = (TextView) view.findViewById(R.id.ticket);
            name = (TextView) view.findViewById(R.id.name);
            hotel = (TextView) view.findViewById(R.id.hotel);

            pax = (TextView) view.findViewById(R.id.pax);
            room = (TextView) view.findViewById(R.id.room);
            time = (TextView) view.findViewById(R.id.time);
            total = (TextView) view.findViewById(R.id.total);
            options = (TextView) view.findViewById(R.id.options);

            TextView name_txt = (TextView) view.findViewById(R.id.name_txt);
            name_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_customer_name() + ": ");

            TextView hotel_txt = (TextView) view.findViewById(R.id.hotel_txt);
            hotel_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_hotel() + ": ");

            TextView pax_txt = (TextView) view.findViewById(R.id.pax_txt);
            pax_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_pax() + ": ");

            TextView room_txt = (TextView) view.findViewById(R.id.room_txt);
            room_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_room() + ": ");

            TextView time_txt = (TextView) view.findViewById(R.id.time_txt);
            time_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_departure_time() + ": ");

            TextView options_txt = (TextView) view.findViewById(R.id.options_txt);
            // When the options label is missing, the layout's own text for that label stays as it
            // is.
            if (LoginActivity.translateResponseModel.getData().getLabel_options() != null)
                options_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_options() + ": ");

            TextView price_txt = (TextView) view.findViewById(R.id.price_txt);
            price_txt.setText(LoginActivity.translateResponseModel.getData().getLabel_price() + ": ");

            // The element is attached before its fields are filled. The fields below still write
            // to it through the view references.
            holder.layoutElement.addView(view);

            // Every text field follows the same rule: a null or empty value is shown as "-", so an
            // element never shows a blank field.
            if (createTicketBodyTicketsModel.getOptions_formatted() != null && !createTicketBodyTicketsModel.getOptions_formatted().equals(""))
                options.setText(createTicketBodyTicketsModel.getOptions_formatted());
            else
                options.setText("-");

            // The title is applied inside the loop, so it is set once per ticket. A card whose
            // ticket list is empty leaves the title views as the holder last had them.
            if (title != null && !title.equals("")) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleTv.setText(title);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleTv.setText("");
            }

            if (createTicketBodyTicketsModel.getDate_short() != null && !createTicketBodyTicketsModel.getDate_short().equals(""))
                date.setText(createTicketBodyTicketsModel.getDate_short());
            else
                date.setText("-");

            if (createTicketBodyTicketsModel.getExcursion_name() != null && !createTicketBodyTicketsModel.getExcursion_name().equals(""))
                excName.setText(createTicketBodyTicketsModel.getExcursion_name());
            else
                excName.setText("-");

            if (createTicketBodyTicketsModel.getNumber() != null && !createTicketBodyTicketsModel.getNumber().equals(""))
                ticket.setText(createTicketBodyTicketsModel.getNumber());
            else
                ticket.setText("-");

            if (createTicketBodyTicketsModel.getCustomer_name() != null && !createTicketBodyTicketsModel.getCustomer_name().equals(""))
                name.setText(createTicketBodyTicketsModel.getCustomer_name());
            else
                name.setText("-");

            if (createTicketBodyTicketsModel.getHotel_name() != null && !createTicketBodyTicketsModel.getHotel_name().equals(""))
                hotel.setText(createTicketBodyTicketsModel.getHotel_name());
            else
                hotel.setText("-");

            // Only type 1 fills the station. For type 2, station still points at a previous
            // element's view and must not be written.
            if (createTicketBodyTicketsModel.getType() == 1) {
                if (createTicketBodyTicketsModel.getStation_name() != null && !createTicketBodyTicketsModel.getStation_name().equals(""))
                    station.setText(createTicketBodyTicketsModel.getStation_name());
                else
                    station.setText("-");
            }

            if (createTicketBodyTicketsModel.getType() == 2) {
                if (createTicketBodyTicketsModel.getReceipt_number() != null && !createTicketBodyTicketsModel.getReceipt_number().equals(""))
                    ticket2.setText(createTicketBodyTicketsModel.getReceipt_number());
                else
                    ticket2.setText("-");

                // No fallback here: a null number becomes the text "null" through string
                // concatenation. For example, target ticket "A1" with receipt "R9" shows "A1
                // (Receipt: R9)".
                refundTicket.setText(createTicketBodyTicketsModel.getTo_ticket_number() + " (Receipt: " + createTicketBodyTicketsModel.getTo_receipt_number() + ")");
            }

            if (createTicketBodyTicketsModel.getPax_formatted() != null && !createTicketBodyTicketsModel.getPax_formatted().equals(""))
                pax.setText(createTicketBodyTicketsModel.getPax_formatted());
            else
                pax.setText("-");

            if (createTicketBodyTicketsModel.getRoom() != null && !createTicketBodyTicketsModel.getRoom().equals(""))
                room.setText(createTicketBodyTicketsModel.getRoom());
            else
                room.setText("-");

            if (createTicketBodyTicketsModel.getStation_time() != null && !createTicketBodyTicketsModel.getStation_time().equals(""))
                time.setText(createTicketBodyTicketsModel.getStation_time());
            else
                time.setText("-");

            // The formatted price is parsed as HTML so any markup in it is rendered instead of
            // shown as literal tags.
            if (createTicketBodyTicketsModel.getPrice_formatted() != null && !createTicketBodyTicketsModel.getPrice_formatted().equals(""))
                total.setText(Html.fromHtml(createTicketBodyTicketsModel.getPrice_formatted()));
            else
                total.setText("-");
        }

        // The popup reads boundModel, so it shows the tickets of the tapped card even after other
        // rows have been bound.
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup_window, null);

                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                boolean focusable = true; // lets taps outside the popup also dismiss it
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

                // show the popup window
                // which view you pass in doesn't matter, it is only used for the window token
                popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0);

                // The popup views are looked up after showAtLocation, and text set on them
                // afterwards is still shown because the popup displays popupView itself.
                TextView textPopUpHeader = (TextView) popupView.findViewById(R.id.textPopUpHeader);
                textPopUpHeader.setText(LoginActivity.translateResponseModel.getData().getText_ticket());

                TextView textView = (TextView) popupView.findViewById(R.id.textPopUp);
                // The ticket texts are joined with a blank-line "---" separator. With tickets "A"
                // and "B" the popup reads "A", a separator, then "B"; the first ticket is written
                // directly because the text starts empty.
                for (CreateTicketBodyTicketsModel createTicketBodyTicketsModel : boundModel.getData().get(0).getTickets()) {
                    if (textView.getText() != null && !textView.getText().toString().equals(""))
                        textView.setText(textView.getText().toString() + "\n\n---\n\n" + createTicketBodyTicketsModel.getTicket());
                    else
                        textView.setText(createTicketBodyTicketsModel.getTicket());
                }
                Button btnCancel = (Button) popupView.findViewById(R.id.cancel);
                btnCancel.setText(LoginActivity.translateResponseModel.getData().getButton_back());
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // dismiss the popup window when touched
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();
                        // Returning true consumes the touch after dismissing, so it does not go on
                        // to views inside the popup.
                        return true;
                    }
                });
            }
        });

        // The delete and receipt buttons both pass the same model through the same callback. The
        // listener is not told which button was pressed.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(boundModel);
            }
        });
        holder.btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(boundModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per response model, however many tickets each one holds.
        return list.size();
    }

    /**
     * Receives the whole response model of the card whose delete or receipt button was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(TicketCreateResponseModel item);
    }
}
