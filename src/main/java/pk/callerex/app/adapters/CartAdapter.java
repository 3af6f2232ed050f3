/*
 * Shows the cart as a list of order rows, each with a name, a line price and plus/minus buttons
 * that change the quantity. The hosting context must implement CalculateTotalValue. Every quantity
 * change first adjusts the running total through Utils and then calls showTotal so the host can
 * redraw it. Quantity edits are also written into the shared OrderList.mOrderList. Removal acts on
 * this adapter's own list, then re-sorts it by company and flags the first row of each company as
 * a group header.
 */
package pk.callerex.app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pk.callerex.app.R;
import pk.callerex.app.models.OrderItem;
import pk.callerex.app.models.OrderList;
import pk.callerex.app.utils.Constants;
import pk.callerex.app.utils.Utils;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown. The constructor replaces this empty list with the caller's list, which removeAt
     * then edits in place.
     */
    private ArrayList<OrderItem> mList = new ArrayList<>();
    /**
     * Set from the parent in onCreateViewHolder. It must be assigned before a CartViewHolder is
     * built, because that constructor loads a font through it; it also backs the removal dialog.
     */
    private Context mCtx;
    //Calculations.
    private CalculateTotalValue mCallback;

    //Constructor.
    public CartAdapter(ArrayList<OrderItem> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v;
        // View type 1 gets the header layout and a HeaderViewHolder; any other type gets a cart
        // row.
        if (viewType == 1) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.headerview_orderlist, parent, false);
            //Header attached.
            return new HeaderViewHolder(v);
        }

        else {
            //Item list attached.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_list_new, parent, false);
            mCtx = parent.getContext();

            //Starting Listener.

            try {
                // The host context doubles as the total listener. If it does not implement
                // CalculateTotalValue the cast fails and is rethrown with a message naming the
                // context.
                mCallback = (CalculateTotalValue) mCtx;
            } catch (ClassCastException e) {
                throw new ClassCastException(mCtx.toString() + " must implement CalculateTotalValue");
            }

            return new CartViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CartViewHolder) {

            final OrderItem orderItem = mList.get(position);

            // The header flag is stored as a string, so only the exact value "true" shows the
            // company label; a null flag throws a NullPointerException here.
            if(orderItem.getmHeader().equals("true")){
                    ((CartViewHolder) holder).header.setVisibility(View.VISIBLE);
            } else {
                    ((CartViewHolder) holder).header.setVisibility(View.GONE);
            }
            ((CartViewHolder) holder).header.setText(orderItem.getCompanyName());
            ((CartViewHolder) holder).mProductName.setText(orderItem.getProductName());
            // The line price comes from Utils.calculatePrice with the unit price and the quantity
            // string, wrapped as "Rs. …/-".
            String price = "Rs. " + Utils.calculatePrice(orderItem.getProductPrice(), orderItem.getQuantity()) + "/-";
            ((CartViewHolder) holder).mProductPrice.setText(price);
            ((CartViewHolder) holder).mQuantity.setText(orderItem.getQuantity());

            ((CartViewHolder) holder).mIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The new quantity is derived from the text currently shown, not from the
                    // model, so the TextView carries the count between taps.
                    String new_quantity = Utils.increaseQuantity(((CartViewHolder) holder).mQuantity.getText().toString());

                    ((CartViewHolder) holder).mQuantity.setText(new_quantity);

                    // Recomputed from the quantity just written into the TextView, so the price
                    // and count shown stay in step.
                    String new_price = "Rs. " + Utils.calculatePrice(orderItem.getProductPrice(), ((CartViewHolder) holder).mQuantity.getText().toString()) + "/-";
                    ((CartViewHolder) holder).mProductPrice.setText(new_price);

                    // Writes the change into the shared order list at the bound position so the
                    // stored cart matches the screen.
                    OrderList.mOrderList.get(position).setQuantity(new_quantity);

                    //Start the calculation.
                    Utils.increaseTotal(orderItem.getProductPrice());
                    // The total is raised by one unit price before showTotal runs, so the host
                    // reads the updated value.
                    mCallback.showTotal();
                }
            });

            ((CartViewHolder) holder).mDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String new_quantity = Utils.decreaseQuantity(((CartViewHolder) holder).mQuantity.getText().toString());

                    // Constants.ERROR from decreaseQuantity means the quantity is not lowered; the
                    // user is asked whether to remove the row instead.
                    if (new_quantity.equals(Constants.ERROR)) {

                        AlertDialog alertDialog = new AlertDialog.Builder(mCtx).create();
                        alertDialog.setTitle("QuickCart.example");
                        alertDialog.setMessage("Do you want to remove item from Cart !");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // The row's full value is read before removeAt runs,
                                        // because afterwards the adapter position points at a
                                        // different item. For price "250" and quantity "2" this
                                        // gives "500". Both strings must parse as integers or
                                        // parseInt throws NumberFormatException.
                                        String value_total = String.valueOf(Integer.parseInt(mList.get(holder.getAdapterPosition()).getProductPrice()) *
                                                Integer.parseInt(mList.get(holder.getAdapterPosition()).getQuantity()));

                                        Utils.decreaseTotal(value_total);

                                        // removeAt also re-sorts and re-flags headers, so the
                                        // total is settled first and showTotal follows.
                                        removeAt(holder.getAdapterPosition());

                                        //Start The Calculator.
                                        mCallback.showTotal();

                                        dialogInterface.dismiss();
                                    }
                                });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        alertDialog.show();

                    } else {

                        ((CartViewHolder) holder).mQuantity.setText(new_quantity);

                        // For an ordinary decrease the price is recomputed from the returned
                        // quantity. The stored quantity and the total are then lowered by one unit
                        // price.
                        String new_price = "Rs. " + Utils.calculatePrice(orderItem.getProductPrice(), new_quantity) + "/-";
                        ((CartViewHolder) holder).mProductPrice.setText(new_price);

                        OrderList.mOrderList.get(position).setQuantity(new_quantity);

                        //Start the calculation.
                        Utils.decreaseTotal(orderItem.getProductPrice());
                        mCallback.showTotal();
                    }
                }
            });

        }else if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).header_name.setText("Restaurant Name");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //Change in runtime.

    public void removeAt(int position) {

        // Removing first and then sorting by company name keeps the rows of one company together
        // for the header pass below.
        mList.remove(position);

        // fire a sort job by updating the underlying data
        Collections.sort(mList, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem obj1, OrderItem obj2) {
                String c1 = obj1.getCompanyName();

                String c2 = obj2.getCompanyName();
                // String.compareTo orders companies alphabetically; a null company name throws
                // here.
                return c1.compareTo(c2);
            }
        });

        // Sentinel start value, so the first row is flagged as a header unless its company is
        // literally "noname". Example: companies B, A, A sort to A, A, B, and rows 0 and 2 are set
        // to "true". The loop only sets the flag; rows that do not start a company keep whatever
        // flag they had.
        String previousCompany = "noname";
        //Setting new values
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).getCompanyName().equals(previousCompany)) {
                mList.get(i).setmHeader("true");
                previousCompany = mList.get(i).getCompanyName();
            }
        }

        // notifyItemRemoved animates the gap. The range change rebinds every row from the removed
        // position on, since their positions and header flags may have shifted.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size());


    }

    //interface used for Callback.
    public interface CalculateTotalValue {

        /**
         * Called after each change to the running total so the host can refresh its display.
         */
        void showTotal();
    }

    /**
     * Views of one cart row; header is the company label shown above the first row of a group.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        final TextView mProductName;
        final TextView mProductPrice;
        final TextView mQuantity;
        final ImageButton mIncrease;
        final ImageButton mDecrease;
        final TextView header;

        public CartViewHolder(View itemView) {
            super(itemView);

            // A font asset is loaded for each row holder and applied only to the price text.
            Typeface tfMarvel = Typeface.createFromAsset(mCtx.getAssets(), "font/marvel-regular.ttf");
            mProductName = itemView.findViewById(R.id.textView_cartList_productName);
            mProductPrice = itemView.findViewById(R.id.textView_cartList_productPrice);
            mProductPrice.setTypeface(tfMarvel);
            mQuantity = itemView.findViewById(R.id.textView_cartList_quantity);
            mIncrease = itemView.findViewById(R.id.button_cartList_add);
            mDecrease = itemView.findViewById(R.id.button_cartList_remove);
            header = itemView.findViewById(R.id.textView_cartList_header);


        }
    }

    /**
     * Holder for the header layout, whose single label is filled with fixed text when bound.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView header_name;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header_name = itemView.findViewById(R.id.header_name);
        }
    }
}
