/*
 * Shows a customer's past orders as rows with id, address, restaurant, status and date-time, and a
 * tap opens OrderDetailsActivity for that order. Each bind reads the order at the row's position
 * from orderList and sets a fresh click listener on the row. The listener sends the order id under
 * Order_Id. DataSetChanged replaces the list and redraws all rows.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pk.callerex.app.R;
import pk.callerex.app.activities.OrderDetailsActivity;
import pk.callerex.app.models.Items;
import pk.callerex.app.models.Order;
import pk.callerex.app.utils.Constants;

public class OrdersHistoryAdapter extends RecyclerView.Adapter<OrdersHistoryAdapter.OrdersHostiryViewHolder> {

    List<Order> orderList = new ArrayList<Order>();
    Context mCtx;
    String customerName;

    /**
     * The list is kept by reference, so the rows reflect this list until DataSetChanged supplies
     * another one.
     */
    public OrdersHistoryAdapter(String customerName , List<Order> orderList, Context mCtx) {

        this.orderList = orderList;
        this.mCtx = mCtx;
        this.customerName = customerName;
    }

    @Override
    public OrdersHostiryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_history_list, parent, false);
        return new OrdersHostiryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersHostiryViewHolder holder, final int position) {

        // The dpk string resource is joined directly to the order id with no separator in between.
        holder.idTextView.setText(mCtx.getString(R.string.dpk) + orderList.get(position).getId());
        holder.addressTextView.setText(orderList.get(position).getAdderss());
        holder.restaurantTV.setText(orderList.get(position).getRestName());
        holder.statusTextView.setText(orderList.get(position).getStatus());
        holder.orderTimeTextVIew.setText(orderList.get(position).getDateTime());

        // The listener is replaced on each bind. When tapped, it looks up orderList using the
        // position this row was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mCtx, OrderDetailsActivity.class);
                // OrderDetailsActivity receives only the id and must load the rest of the order
                // itself.
                in.putExtra(Constants.Order_Id,orderList.get(position).getId());
                mCtx.startActivity(in);
            }
        });


    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The adapter keeps the new list reference, and notifyDataSetChanged rebinds every visible
     * row, which also resets their click listeners.
     */
    public void DataSetChanged(List<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    public class OrdersHostiryViewHolder extends RecyclerView.ViewHolder {
        final TextView idTextView;
        final TextView addressTextView;
        final TextView orderTimeTextVIew;
        final TextView restaurantTV;
        final TextView statusTextView;
        Items items;

        public OrdersHostiryViewHolder(View itemView) {
            super(itemView);
            idTextView = itemView.findViewById(R.id.textView_itemOrder_id);
            addressTextView = itemView.findViewById(R.id.textView_itemOrder_address);
            orderTimeTextVIew = itemView.findViewById(R.id.textView_itemOrder_ordertime);
            restaurantTV = itemView.findViewById(R.id.textView_itemOrder_restaurant);
            statusTextView = itemView.findViewById(R.id.textView_itemOrder_status);

        }
    }
}
