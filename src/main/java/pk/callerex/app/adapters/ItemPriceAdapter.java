/*
 * Lists item names with their prices, and a tap opens ItemDetailActivity with that item's name and
 * price. The adapter gets no Context in its constructor, so it takes one from the parent view when
 * the first holders are created. That Context is later used to start the activity from a row's
 * click handler.
 */
package pk.callerex.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pk.callerex.app.R;
import pk.callerex.app.activities.ItemDetailActivity;
import pk.callerex.app.models.ItemPrice;
import pk.callerex.app.utils.Constants;

public class ItemPriceAdapter extends RecyclerView.Adapter<ItemPriceAdapter.ItemPriceViewHolder> {
    private ArrayList<ItemPrice> mArrayList;
    private Context mCtx;

    public ItemPriceAdapter(ArrayList<ItemPrice> mArrayList) {
        this.mArrayList = mArrayList;
    }


    @NonNull
    @Override
    public ItemPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_list, parent, false);
        // This Context is stored here because the constructor receives none and the click handler
        // in onBindViewHolder needs one to start the activity.
        mCtx = parent.getContext();
        return new ItemPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemPriceViewHolder holder, int position) {
        final ItemPrice data = mArrayList.get(position);
        holder.mItemName.setText(data.getItemName());

        // A price of 250 becomes "Rs. 250/-".
        String price = "Rs. " + data.getPrice() + "/-";
        holder.mItemPrice.setText(price);
        // A new listener is set on every bind and captures this row's final data. A recycled
        // holder therefore always opens the item it currently shows.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, ItemDetailActivity.class);
                intent.putExtra(Constants.ITEM_NAME, data.getItemName());
                // The extra is read in ItemDetailActivity under ITEM_PRICE, and its type follows
                // whatever getPrice returns.
                intent.putExtra(Constants.ITEM_PRICE, data.getPrice());
                mCtx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ItemPriceViewHolder extends RecyclerView.ViewHolder {
        final TextView mItemName;
        final TextView mItemPrice;
        final CardView mCardView;

        public ItemPriceViewHolder(View view) {
            super(view);
            mItemName = (TextView) view.findViewById(R.id.textView_item_price_list_name);
            mItemPrice = (TextView) view.findViewById(R.id.textView_item_price_list_price);
            mCardView = (CardView) view.findViewById(R.id.cardView_item_price_list);
        }
    }
}
