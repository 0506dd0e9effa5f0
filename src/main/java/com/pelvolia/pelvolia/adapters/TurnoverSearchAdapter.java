/*
 * Lists turnover search results, each row with a title and one plain text line per currency total
 * in that result. The currency lines are rebuilt on every bind, and tapping a row hands its data
 * model to the listener.
 */
package com.pelvolia.pelvolia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolia.pelvolia.R;
import com.pelvolia.pelvolia.models.TurnoverSearchCurrenciesResponseModel;
import com.pelvolia.pelvolia.models.TurnoverSearchDataResponseModel;

import java.util.List;

public class TurnoverSearchAdapter extends RecyclerView.Adapter<TurnoverSearchAdapter.MyViewHolder> {

    private List<TurnoverSearchDataResponseModel> turnoverList;
    private final OnItemClickListener listener;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title1;
        public LinearLayout listCurrencies;

        public MyViewHolder(View view) {
            super(view);
            title1 = (TextView) view.findViewById(R.id.title1);

            listCurrencies = (LinearLayout) view.findViewById(R.id.listCurrencies);
        }
    }

    public TurnoverSearchAdapter(List<TurnoverSearchDataResponseModel> turnoverList, Context context, OnItemClickListener listener) {
        this.turnoverList = turnoverList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public TurnoverSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.turnover_search_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final TurnoverSearchDataResponseModel turnoverSearchDataResponseModel = turnoverList.get(position);

        holder.title1.setText(turnoverSearchDataResponseModel.getTitle());

        // a recycled holder still carries the currencies of its previous item
        holder.listCurrencies.removeAllViews();

        // getCurrencies() must be non-null. An empty list leaves the row with only its title.
        for (TurnoverSearchCurrenciesResponseModel turnoverSearchCurrenciesResponseModel : turnoverSearchDataResponseModel.getCurrencies()) {
            // Each line is a bare TextView created from the adapter's context with default
            // styling, one per currency, in list order.
            TextView tv = new TextView(context);
            tv.setText(turnoverSearchCurrenciesResponseModel.getTotal_formatted());
            holder.listCurrencies.addView(tv);
        }

        // The captured final model ties each click to the row's own data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(turnoverSearchDataResponseModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return turnoverList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TurnoverSearchDataResponseModel item);
    }
}
